package com.evrolor.expandablelayout;

public final class R {
    public static final class attr {
        public static final int canExpand = 2130968676;
        public static final int startExpanded = 2130969038;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] ExpandableLayout = {2130968676, 2130969038};
        public static final int ExpandableLayout_canExpand = 0;
        public static final int ExpandableLayout_startExpanded = 1;

        private styleable() {
        }
    }

    private R() {
    }
}
