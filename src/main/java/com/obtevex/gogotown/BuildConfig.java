package com.obtevex.gogotown;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.obtevex.miniworld";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "product";
    public static final int VERSION_CODE = 2122;
    public static final String VERSION_NAME = "2.12.5";
    public static final String APP_NAME = "Gogo Mini";
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    public static final int APP_ENVIRONMENT = 3;
    public static final int APP_ID = 112;
    public static final String APP_KEY = "61656dd2d8e2c1718aa81a69e7827d32";
    public static final String APP_PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAs1a8zHM8Tnklg1qruXDDJUfL9szo/IB0ELTxX6r34xSTQRFXHehIKOjxXNG4+9Sr9Uzg/1sGAFNqzkfYeXSxzZd2uigvV7sg4dXpyaUi+5nIhTSDAXSZiWlZjBfG1xu36OtFtldLlUYhicUoUTtcH9bGgQyq0lsJh5fHtmYoNRClP27PosDUT02o7CmMPdzzzE8BNFl4MH7Gs61jkWBy+aPluY9oyTeZ1mGXxuyrz3nAZ6SnDmFEtUybVOSOZuN3AX0oRhaxA3gefr6rYOXcZtsQ6yVcDeIpyX4cb1ZLFaiGMwctUBD6M5UomvtYR8ngxZmicsRweB4vqMzTe8u0XwIDAQAB-----END PUBLIC KEY-----";
    public static final String FB_ID = "YOUR_FACEBOOK_APP_ID";
    public static final String FB_KEY = "YOUR_FACEBOOK_APP_KEY";
    public static final String GOOGLE = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoevERJb8PSHqBy/mWJRBmh5EtvlOttKGbh5P7w5yGVovlTR4NT5LoBrYAmv5NlbFapYdzG5fX5BcR1H2d4vuwcIBqtP15rMmq7e54TN6pJBRQvIMZ7Z9vJA/UI+++BIAhFpmi6ks2LtXvMiaO0W5zv4iR+thHeto3ZGZnH8/Ed87XcBb9Hf2T1kAv5td2mETQ7HWbjf+qH8jZLxnZ9g0y64JICfyTq7Q9L/1UDSvowRwjVsN8LYXn9fQhp2Yey6AlwGpmjoe1KwdN5xZKGQ+b4IqnduwnE9qkU+hcz3MVJdvl1BCBtRgnPm/Q3vvaNrsZvkD5Ykc/fpEB4BgoiSmcQIDAQAB";
}
