/*
 * Holds fixed int identifiers, grouped by kind into nested static classes so that callers name
 * each one by its category instead of by a literal number.
 */
package com.solvefen.adpps;

/**
 * 库中使用的 Android 资源 ID 常量
 */
public final class ResourceIds {

    public static final class LayoutIds {
        /**
         * Every field here is a compile-time constant, so the compiler copies its value into each
         * class that reads it; after changing a value, recompile those classes as well.
         */
        public static final int layoutResId = 2131493074;
    }

    public static final class StringIds {
        public static final int stringResId = 2131427357;
    }

    public static final class ViewIds {
        public static final int firstViewResId = 2131296296;
        public static final int secondViewResId = 2131296318;
        public static final int thirdViewResId = 2131296322;
    }

    public static final class ColorIds {
        public static final int colorResId = 2131099781;
    }

    public static final class DrawableIds {
        public static final int firstDrawableResId = 2131165211;
        public static final int secondDrawableResId = 2131165226;
    }

}
