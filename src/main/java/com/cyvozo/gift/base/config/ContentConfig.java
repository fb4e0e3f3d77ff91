package com.cyvozo.gift.base.config;

/**
 * The headline text switch (business 7001): on once configured, with its text and link.
 */
public class ContentConfig {
    public boolean enabled;
    public String content;
    public String href;
}
