/*
 * Author fields of a tweet, which Tweet flattens into its own row.
 */
package fr.galmevan.legorafi.data.model.twitter;

public class User {

    public String name;

    public String screen_name;

    public String profile_image_url;

}
