/*
 * Receives a list of thesaurus entries to display; ThesaurusFragment2 implements it.
 */
package dictionary.english.applearningac_premium.view;

import dictionary.english.applearningac_premium.model.ThesaurusEntry;

import java.util.ArrayList;

public interface ThesaurusResultView {
    void showResults(ArrayList<ThesaurusEntry> results);
}
