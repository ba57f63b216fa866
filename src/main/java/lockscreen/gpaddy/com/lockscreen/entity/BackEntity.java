/*
 * Holds one drawable resource id, fixed when constructed; AdapterGalery reads it through
 * getResources to show a thumbnail.
 */
package lockscreen.gpaddy.com.lockscreen.entity;

/**
 * @Entity-Relationship Entity
 * @Desciption One background picture, held by its drawable resource id
 */
public class BackEntity {

    private int resources;

    public BackEntity(int resources) {
        this.resources = resources;
    }

    public int getResources() {
        return resources;
    }
}
