/*
 * Holds a version code and whether that version is mandatory.
 */
package fr.galmevan.legorafi.data.model.version;

public class Version {

    public int versionCode;

    public boolean isMandatory;

}
