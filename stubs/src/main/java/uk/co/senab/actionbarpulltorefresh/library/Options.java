// Stand-in for ActionBar-PullToRefresh 0.9.x Options: how far (share of the layout height) a pull must go to refresh.
package uk.co.senab.actionbarpulltorefresh.library;

public final class Options {

    float refreshScrollDistance = 0.5f;

    private Options() {
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private final Options options = new Options();

        public Builder scrollDistance(float scrollDistance) {
            options.refreshScrollDistance = scrollDistance;
            return this;
        }

        public Options build() {
            return options;
        }
    }
}
