/*
 * Root holder that wraps one Channel of comments, set through setChannel.
 */
package fr.galmevan.legorafi.data.model.comment;

public class Rss {

    public Channel channel;

    public void setChannel(Channel channel){
        this.channel = channel;
    }

}
