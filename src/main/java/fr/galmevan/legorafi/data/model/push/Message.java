/*
 * Holds a push message's numeric type and its text, built from the incoming push extras.
 */
package fr.galmevan.legorafi.data.model.push;

/**
 * A push message: its type (0 for a new article) and its content (the article's title).
 */
public class Message {
    public int type;
    public String content;

    public Message(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
