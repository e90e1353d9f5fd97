// Stand-in for AndroidPicker (cn.qqtheme.framework, under the shortened names its callers use), written from its callers.
package cn.qqtheme.framework.widget;

/** Holds the divider-line settings (a_2) that pickers take; the stand-in wheels draw no divider. */
public class WheelView {
    public static class a_2 {
        int color;
        int alpha;
        float ratio;

        /** Line colour. */
        public a_2 c(int color) {
            this.color = color;
            return this;
        }

        /** Line alpha. */
        public a_2 d(int alpha) {
            this.alpha = alpha;
            return this;
        }

        /** Line length ratio. */
        public a_2 a(float ratio) {
            this.ratio = ratio;
            return this;
        }
    }
}
