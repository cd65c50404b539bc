/* Stand-in for the Facebook SDK (not served here): a game request's content. */
package com.facebook.share.model;

public final class GameRequestContent {
    public enum Filters { APP_USERS, APP_NON_USERS }

    private final String message;
    private final String title;
    private final Filters filters;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        title = builder.title;
        filters = builder.filters;
    }

    public String getMessage() { return message; }

    public String getTitle() { return title; }

    public Filters getFilters() { return filters; }

    public static class Builder {
        private String message;
        private String title;
        private Filters filters;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() { return new GameRequestContent(this); }
    }
}
