/*
 * Reads a chapter list in XML with an Android pull parser and turns each c element inside
 * chapterlist into a Chapter for the course given to the constructor. Child tags fill the
 * chapter's fields. When a c element closes, the chapter is kept only if its chapterOrder parses
 * as a positive integer. Each kept chapter is added to the result and also written through
 * HomeworkDao.saveChapter under the uid from PageExtra, so parsing also refreshes the local
 * database.
 */
package com.obdera.school.homework.xml;

import android.util.Xml;

import com.obdera.school.homework.dao.HomeworkDao;
import com.obdera.school.homework.entity.Chapter;
import com.obdera.school.phone.entity.PageExtra;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 课后作业章节解析
 *
 */
public class ChapterListParser {
    /**
     * Course ID that is stamped as text onto every parsed chapter, because the parser reads no
     * course ID from the XML.
     */
    private int cwareId;

    public ChapterListParser(int cwareId) {
        super();
        this.cwareId = cwareId;

    }

    public List<Chapter> parseChapters(InputStream is) {
        // Stays null unless a chapterlist start tag is reached, so input without one, or a failure
        // before it, returns null instead of an empty list.
        List<Chapter> chapters = null;
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        Chapter currentChapter = null;
        try {
            parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equalsIgnoreCase("chapterlist")) {
                            chapters = new ArrayList<Chapter>();
                            // Handles the events from the chapterlist start tag to its end tag;
                            // the first pass sees that start tag itself, which matches no branch.
                            while (true) {
                                switch (eventType) {
                                    case XmlPullParser.START_TAG:
                                        name = parser.getName();
                                        if (name.equalsIgnoreCase("c")) {
                                            // The setters below act on the most recent c. nextText
                                            // reads an element's text and leaves the parser on
                                            // that element's end tag.
                                            currentChapter = new Chapter();
                                        } else if (name.equalsIgnoreCase("chapterid")) {
                                            currentChapter.setChapterId(parser
                                                    .nextText());
                                        } else if (name
                                                .equalsIgnoreCase("chaptertname")) {
                                            currentChapter.setChapterName(parser
                                                    .nextText());
                                        } else if (name.equalsIgnoreCase("order")) {
                                            // The order tag becomes the orderfield column that
                                            // listChapters sorts by.
                                            currentChapter.setOrder(parser
                                                    .nextText());
                                        } else if (name
                                                .equalsIgnoreCase("outchapterID")) {
                                            currentChapter.setOutChapterId(parser
                                                    .nextText());
                                        } else if (name
                                                .equalsIgnoreCase("chapterOrder")) {
                                            currentChapter.setChapterOrder(parser
                                                    .nextText());
                                        } else if (name
                                                .equalsIgnoreCase("openStart")) {
                                            currentChapter.setOpenStart
                                                    (parser.nextText());
                                        }
                                        break;
                                    case XmlPullParser.END_TAG:
                                        if (parser.getName().equalsIgnoreCase(
                                                "c")) {
                                            currentChapter.setCwareId(cwareId + "");
                                            try {
                                                // A missing or non-numeric chapterOrder throws here,
                                                // and the empty catch drops that chapter, so it is
                                                // neither listed nor saved. An order of 0 or less is
                                                // skipped too. The chapter is added before it is
                                                // saved, so a failing save still leaves it in the
                                                // list.
                                                if (Integer.valueOf(currentChapter.getChapterOrder()) > 0) {
                                                    chapters.add(currentChapter);
                                                    // 保存章到数据库
                                                    HomeworkDao.saveChapter(
                                                            PageExtra.getUid(),
                                                            currentChapter);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                eventType = parser.next();
                                // Stops at the first non-text event named chapterlist, which is
                                // its closing tag; the outer loop then moves past it.
                                if (eventType != XmlPullParser.TEXT
                                        && parser.getName().equalsIgnoreCase(
                                        "chapterlist")) {
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Errors are only printed, and the list built so far is returned, possibly partial.
            e.printStackTrace();
        }
        return chapters;
    }
}
