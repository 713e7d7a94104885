/*
 * Root of a parsed feed, wrapping one Channel set after construction.
 */
package fr.galmevan.legorafi.data.model.article;

public class Rss {
    public Channel channel;


    public Rss(){}


    public void setChannel(Channel channel){
        this.channel = channel;
    }
}
