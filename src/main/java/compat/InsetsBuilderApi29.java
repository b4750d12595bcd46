package compat;

// Window insets builder of API 29 and later.
public class InsetsBuilderApi29 {
}
