package android.support.v4.app;

/** Placeholder that only kapt reads: arouter-compiler's RouteProcessor looks this type up. */
public class Fragment {
}
