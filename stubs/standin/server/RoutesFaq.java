// Stand-in for the school's server (not the real one): questions and answers, homework and feedback (part F).
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.StandIn.data;
import static standin.server.StandIn.list;
import static standin.server.StandIn.map;
import static standin.server.StandIn.ok;
import static standin.server.StandIn.on;
import static standin.server.StandIn.onKey;

/**
 * The student's question boards and questions (asking adds an unanswered one, deleting removes it),
 * a thread, the teacher's and student's homework lists by chapter, and feedback (sending adds a row).
 */
final class RoutesFaq {
    static void register() {
        if (data.rows("faqBoard").isEmpty()) data.add("faqBoard", map("boardID", 1, "boardName", "会计基础"));
        on(list("faqBoard", "boardList"), "mobile/classroom/faq/new/getStuBoardList.shtm");
        on(c -> ok("totalCnt", data.rows("faq").size(), "faqList", data.rows("faq")), "mobile/classroom/faq/new/getStuFaqList.shtm");
        on(c -> ok("faqList", data.rows("faq", c.filter("faqID"))), "mobile/classroom/faq/new/getFaqDetail.shtm");
        on(RoutesFaq::ask, "mobile/classroom/faq/saveFaq.shtm");
        on(c -> {
            data.rows("faq").removeIf(r -> String.valueOf(r.get("faqID")).equals(c.p("faqID")));
            return ok();
        }, "mobile/classroom/faq/new/delNoAnswerFaq.shtm");
        on(c -> ok("chapterList", chapters()), "mobile/qzexam/homework/version23/teacher/getHomeWorkList.shtm",
                "mobile/qzexam/homework/version23/getStuHomeWorkList.shtm");
        on(list("feedback", "feedBackList"), "mobile/questionBack/feedBackList.shtm");
        on(c -> ok("feedbackDetail", data.rows("feedback", c.filter("questionID"))), "mobile/questionBack/feedBackDetail.shtm");
        onKey(c -> {
            Map<String, Object> row = data.add("feedback", new LinkedHashMap<String, Object>(c.params));
            row.put("questionID", row.get("id"));
            return ok();
        }, "SAVEFEEDBACKINFO");
    }

    private static Object ask(Call c) {
        Map<String, Object> row = data.add("faq", map("title", c.p("title"), "content", c.p("content"),
                "boardID", c.p("boardID"), "isAnswer", 0, "faqFlag", 1));
        row.put("faqID", row.get("id"));
        return ok();
    }

    private static List<Object> chapters() {
        List<Object> works = new ArrayList<>();
        for (Map<String, Object> w : data.rows("homework")) works.add(w);
        List<Object> chapters = new ArrayList<>();
        chapters.add(map("chapterID", "1", "outChapterID", 1, "chapterName", "第一章", "workList", works));
        return chapters;
    }
}
