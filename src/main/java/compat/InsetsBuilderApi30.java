package compat;

// Window insets builder of API 30 and later, which can also set insets by type.
public class InsetsBuilderApi30 extends InsetsBuilderApi29 {
}
