// Stand-in for the maker's classroom player library (com.obdera.classroom), written from its callers.
package com.obdera.classroom.cdelplayer.paper;

/** The address of the notes image for one page, asked about from the player. */
public class PaperUrlHelper {
    public static String buildImageUrl(String paperPath, String imageApi, String cwareUrl, String divId, String cwareId, String videoId) {
        return String.valueOf(imageApi) + "?cwareUrl=" + cwareUrl + "&cwareID=" + cwareId + "&videoID=" + videoId
                + "&divID=" + divId + "&paper=" + paperPath;
    }
}
