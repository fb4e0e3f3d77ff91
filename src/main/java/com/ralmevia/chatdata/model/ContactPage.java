package com.ralmevia.chatdata.model;

/**
 * What the contact sync asks the server from: the version of the newest local contact.
 */
public class ContactPage {
    public long versionId;
}
