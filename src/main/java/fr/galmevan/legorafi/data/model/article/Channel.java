/*
 * Holds a feed channel's articles in a list that starts empty and keeps the order of addItem
 * calls.
 */
package fr.galmevan.legorafi.data.model.article;

import java.util.ArrayList;
import java.util.List;

public class Channel {

    public List<Item> articles;

    public Channel(){
        articles = new ArrayList<Item>();
    }


    public void addItem(Item article){
        articles.add(article);
    }
}
