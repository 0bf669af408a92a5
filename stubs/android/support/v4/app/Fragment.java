// Empty stand-in for the support Fragment: Glide 3.7's RequestManagerRetriever names it, so it must exist at class-load time.
package android.support.v4.app;

public class Fragment {
}
