/*
 * Holds one channel's comment items in a list, and addItem appends each item in call order.
 */
package fr.galmevan.legorafi.data.model.comment;

import java.util.ArrayList;
import java.util.List;

public class Channel {

    public List<Item> comments;

    public Channel(){
        comments = new ArrayList<Item>();
    }

    public void addItem(Item item){
        comments.add(item);
    }

}
