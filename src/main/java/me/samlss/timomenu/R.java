package me.samlss.timomenu;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int default_dimColor = 2131099712;

        private color() {
        }
    }

    public static final class drawable {
        public static final int shape_oval_normal = 2131230977;
        public static final int shape_rectangle_normal = 2131230978;
        public static final int tm_shape_menu_default_bg = 2131230987;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755037;

        private string() {
        }
    }
}
