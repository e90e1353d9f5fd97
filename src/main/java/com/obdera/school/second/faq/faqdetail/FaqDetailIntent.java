/*
 * Carries the FAQ detail screen's launch parameters: a caller builds an intent from this object,
 * and the screen copies the extras back into its own package-private fields with
 * fillActivityFromIntent.
 */
package com.obdera.school.second.faq.faqdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class FaqDetailIntent {
  private final String faqId;

  private final String boardId;

  private final String topicId;

  /**
   * Nullable, so the screen can tell that no flag was given and apply its default.
   */
  private final Integer faqFlag;

  private String questionId;

  public FaqDetailIntent(String faqId, String boardId, String topicId, Integer faqFlag) {
    this.faqId = faqId;
    this.boardId = boardId;
    this.topicId = topicId;
    this.faqFlag = faqFlag;
  }

  /**
   * Optional, and returns this, so it can be chained before buildIntent.
   */
  public FaqDetailIntent setQuestionId(String questionId) {
    this.questionId = questionId;
    return this;
  }

  /**
   * The extra keys must match those read in fillActivityFromIntent; every key is put even when its
   * value is null.
   */
  public Intent buildIntent(Context context) {
    Intent intent = new Intent(context, FaqDetailNewAct.class);
    intent.putExtra("faqID", this.faqId);
    intent.putExtra("boardID", this.boardId);
    intent.putExtra("topicID", this.topicId);
    intent.putExtra("faqFlag", this.faqFlag);
    intent.putExtra("questionID", this.questionId);
    return intent;
  }

  /**
   * Expects an intent with extras. Each field gets the stored value, or null when the key is
   * missing. An intent from buildIntent holds every key, so there a field is null only when the
   * value itself was null.
   */
  public static void fillActivityFromIntent(Intent intent, FaqDetailNewAct activity) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("faqID")) {
      activity.faqId = (String) extras.get("faqID");
    } else {
      activity.faqId = null;
    }

    if (extras.containsKey("boardID")) {
      activity.boardId = (String) extras.get("boardID");
    } else {
      activity.boardId = null;
    }

    if (extras.containsKey("topicID")) {
      activity.topicId = (String) extras.get("topicID");
    } else {
      activity.topicId = null;
    }

    if (extras.containsKey("faqFlag")) {
      activity.faqFlag = (Integer) extras.get("faqFlag");
    } else {
      activity.faqFlag = null;
    }

    if (extras.containsKey("questionID")) {
      activity.questionId = (String) extras.get("questionID");
    } else {
      activity.questionId = null;
    }
  }
}
