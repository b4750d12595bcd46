package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileTypeDetector {
    // The file's type from its first bytes; "bin" when none is known.
    public static String detectType(File file) throws IOException {
        byte[] head = new byte[12];
        int n;
        try (FileInputStream in = new FileInputStream(file)) {
            n = in.read(head);
        }
        String ascii = new String(head, 0, Math.max(n, 0), "ISO-8859-1");
        if (ascii.startsWith("\u0089PNG")) {
            return "png";
        } else if (ascii.startsWith("\u00ff\u00d8\u00ff")) {
            return "jpg";
        } else if (ascii.startsWith("GIF8")) {
            return "gif";
        } else if (ascii.startsWith("RIFF") && ascii.startsWith("WEBP", 8)) {
            return "webp";
        } else if (ascii.startsWith("%PDF")) {
            return "pdf";
        } else if (ascii.startsWith("PK\u0003\u0004")) {
            return "zip";
        }
        return "bin";
    }
}
