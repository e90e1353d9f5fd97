package com.obdera.school.faq.util;

import com.obdera.school.second.photo.MediaHtmlBuilder;

import java.util.List;

import io.reactivex.Observable;

/** Uploads pictures and gives the answer's image markup (MediaHtmlBuilder does the work). */
public class ImageListObservable {
    public static Observable<String> upload(List<String> images, String token) {
        return MediaHtmlBuilder.buildContentHtml(images, null);
    }
}
