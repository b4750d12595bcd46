package compat;

// Window insets builder of systems before API 29, which have no builder: it starts from no insets.
public class InsetsBuilderBase {
}
