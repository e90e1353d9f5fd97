package com.obdera.school.faq.ui;

/**
 * The ask page in portrait: a follow-up to a thread (type 4, from FaqDetailNewAct) or a question on
 * an exercise (type 2, from FaqTopicActivity). The landscape page does the work.
 */
public class FaqAskPortraitActivity extends FaqAskLandscapeNewActivity {
}
