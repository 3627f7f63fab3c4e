/*
 * Gson target for the postcodeContainers block: a response status and the container list, both
 * null when the JSON omits them.
 */
package nl.selvira.afvalwijzer;

import java.util.ArrayList;

/**
 * Containers near the address ("postcodeContainers").
 */
class PostcodeContainers {
    private String response;
    private ArrayList<PostcodeContainersEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<PostcodeContainersEntry> getData() {
        return data;
    }
}
