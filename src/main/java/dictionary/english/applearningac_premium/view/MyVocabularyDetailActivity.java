/*
 * Shows the saved entries of one vocabulary group passed in through the intent, and lets the user
 * open or delete them. onCreate reads the group, wires the views and calls loadWords, whose
 * repository callback replaces the shared words list and builds a new adapter over it. Tapping a
 * row opens a detail screen chosen by the entry's type string. Tapping a row's more button stores
 * its position in selectedPosition and shows a popup whose remove item opens the single-entry
 * delete dialog. Both delete dialogs call the repository and, on success, call loadWords again so
 * the list is rebuilt from fresh data.
 */
package dictionary.english.applearningac_premium.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.MyVocabularyAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.VocabularyRepository;
import dictionary.english.applearningac_premium.model.SearchResult;
import dictionary.english.applearningac_premium.model.WordDetail;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.util.ArrayList;

public class MyVocabularyDetailActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;

    RelativeLayout topBarLayout;
    ImageView closeButton;
    TextView titleView;
    TextView notificationView;
    RecyclerView wordList;
    ImageView deleteButton;
    RelativeLayout editItem;
    RelativeLayout removeItem;
    /**
     * Index into words of the row whose more button was tapped last; set in onMoreClicked and read
     * by showDeleteWordDialog, so it only points at the intended row between a more-button tap and
     * the next reload.
     */
    int selectedPosition;

    /**
     * Created in onCreate before the first load, and used by loading and by both delete paths.
     */
    VocabularyRepository vocabularyManager = null;
    /**
     * Group read from the VOCABULARY_GROUP extra; it is the key for both loadWords and
     * deleteGroup.
     */
    WordDetail vocabularyGroup = null;
    MyVocabularyAdapter adapter = null;
    /**
     * Replaced with the callback's list on each successful load; the adapter and the delete dialog
     * both index into it.
     */
    ArrayList<SearchResult> words = new ArrayList<>();

    /**
     * Holds the last popup built; showMoreMenu makes a new one on every more-button tap.
     */
    PopupWindow popupWindow            = null;

    /**
     * Inflates a fresh menu each time and shows it under the tapped more button; the edit item is
     * hidden, so remove is the only action, and its click goes through onClick to
     * showDeleteWordDialog.
     */
    private void showMoreMenu(View anchor) {
        LayoutInflater inflater = getLayoutInflater();
        View moreView = inflater.inflate(R.layout.activity_my_vocabulary_more_item, null);

        this.editItem   = moreView.findViewById(R.id.rlEdit);
        this.removeItem = moreView.findViewById(R.id.rlRemove);

        this.editItem.setVisibility(View.GONE);
        this.editItem.setOnClickListener(this);
        this.removeItem.setOnClickListener(this);

        this.popupWindow = new PopupWindow(this);
        this.popupWindow.setContentView(moreView);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable and focusable with a background drawable set, so a tap outside the
        // popup or the back key dismisses it.
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.showAsDropDown(anchor);
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout; close and
     * delete-all both route to onClick.
     */
    private void initViews() {
        wrapperLayout = findViewById(R.id.rlWrapper);
        contentLayout = findViewById(R.id.rlContent);
        closeButton   = findViewById(R.id.ivClose);
        titleView     = findViewById(R.id.tvTitle);
        wordList      = findViewById(R.id.recyclerList);
        topBarLayout  = findViewById(R.id.rlTopBar);
        notificationView= findViewById(R.id.tvNotification);
        deleteButton  = findViewById(R.id.ivDelete);

        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Colour.parseColor throws IllegalArgumentException if the stored theme string is not a colour
     * such as #RRGGBB, so the preference must hold one.
     */
    private void applyStatusBarColor() {
        String colorAccent = AppPreferences.getThemeColor(this);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            // The status bar colour only takes effect with system bar backgrounds drawn and
            // translucent status cleared, hence these two flags before setStatusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorAccent));
        }

        topBarLayout.setBackgroundColor(Color.parseColor(colorAccent));
    }

    /**
     * Results arrive through the callback; onFailure does nothing, so on failure the current list,
     * adapter and visibility stay as they were.
     */
    private void loadWords() {
        vocabularyManager.loadWords(vocabularyGroup, new Callback<ArrayList<SearchResult>>() {
            @Override
            public void onSuccess(ArrayList<SearchResult> result) {
                showWords(result);
            }

            @Override
            public void onFailure(ArrayList<SearchResult> result) {
            }

            // With one or more entries, hides the empty notice and builds a new adapter over the
            // list; with zero entries it shows the notice and hides the list, e.g. right after the
            // last entry is deleted.
            public void showWords(ArrayList<SearchResult> result) {
                words = result;

                if(words.size() > 0) {
                    notificationView.setVisibility(View.GONE);
                    wordList.setVisibility(View.VISIBLE);

                    adapter = new MyVocabularyAdapter(MyVocabularyDetailActivity.this, words, new MyVocabularyAdapter.MyVocabularyClickListener() {
                        @Override
                        public void onWordClicked(SearchResult word, int position) {
                            // The type string picks both the target screen and which getter
                            // supplies the payload; a type matching none of the four opens
                            // nothing.
                            if(word.getType().equals("dictionary")) {
                                // The detail screen receives a one-element list with index 0, so
                                // it shows just this entry.
                                ArrayList<Object> objects = new ArrayList<>();
                                objects.add(word.getWord());

                                Intent intent = new Intent(MyVocabularyDetailActivity.this, WordDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("objects", objects);
                                bundle.putInt("index", 0);
                                bundle.putString("type", "");
                                intent.putExtra("WORD", bundle);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                            } else if(word.getType().equals("thesaurus")) {
                                ArrayList<Object> objects = new ArrayList<>();
                                objects.add(word.getThesaurus());

                                Intent intent = new Intent(MyVocabularyDetailActivity.this, ThesaurusDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("objects", objects);
                                bundle.putInt("index", 0);
                                intent.putExtra("THESAURUS", bundle);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                            } else if(word.getType().equals("collocation")) {
                                ArrayList<Object> objects = new ArrayList<>();
                                objects.add(word.getCollocation());

                                Intent intent = new Intent(MyVocabularyDetailActivity.this, CollocationsDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("objects", objects);
                                bundle.putInt("index", 0);
                                intent.putExtra("COLLOCATIONS", bundle);
                                startActivity(intent);
                            }
                            else if(word.getType().equals("culture")) {
                                ArrayList<Object> objects = new ArrayList<>();
                                objects.add(word.getCulture());

                                Intent intent = new Intent(MyVocabularyDetailActivity.this, CultureDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("objects", objects);
                                bundle.putInt("index", 0);
                                intent.putExtra("CULTURE", bundle);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                            }
                        }

                        @Override
                        public void onMoreClicked(SearchResult word, int position, View v) {
                            // Stored before the menu opens because the remove action reads it
                            // later, after the adapter has already returned.
                            selectedPosition = position;
                            showMoreMenu(v);
                        }
                    });

                    wordList.setItemAnimator(new DefaultItemAnimator());
                    wordList.setAdapter(adapter);
                } else {
                    wordList.setVisibility(View.GONE);
                    notificationView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Asks for confirmation, then asks the repository to delete the whole group; on success it
     * reloads the list and shows a toast.
     */
    private void showDeleteAllDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Delete");
        alertDialogBuilder.setMessage("Are you sure you want to delete all ?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                vocabularyManager.deleteGroup(vocabularyGroup, new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        onDeleted(success);
                    }

                    @Override
                    public void onFailure(Boolean success) {
                    }

                    public void onDeleted(Boolean success) {
                        loadWords();
                        Toast.makeText(MyVocabularyDetailActivity.this, "Delete vocabulary success", Toast.LENGTH_SHORT).show();
                    }
                });

                // Dismisses at once, without waiting for the delete callback.
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // getButton returns the dialog's buttons only after show, so the colours are applied after
        // it.
        Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setTextColor(getResources().getColor(R.color.colorPrimary));

        button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * The title comes from the getter that holds the entry's kind, as in the list rows.
     */
    private void showDeleteWordDialog() {
        // Takes the entry at selectedPosition; the title check tries dictionary, thesaurus and
        // collocation in turn, and every other type falls to the culture getter.
        SearchResult entry = words.get(selectedPosition);
        String title = entry.getType().equals("dictionary") ? entry.getWord().getWord() : entry.getType().equals("thesaurus") ? entry.getThesaurus().getWord()
                : entry.getType().equals("collocation") ? entry.getCollocation().getWord() : entry.getCulture().getWord();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Delete");
        alertDialogBuilder.setMessage("Are you sure you want to delete \"" +title+"\" ?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Deletes by the entry's own stored index, not by its position in the list;
                // selectedPosition is read again when Yes is tapped.
                vocabularyManager.deleteWordById(words.get(selectedPosition).getIndex(), new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        onDeleted(success);
                    }

                    @Override
                    public void onFailure(Boolean success) {
                    }

                    public void onDeleted(Boolean success) {
                        loadWords();
                        Toast.makeText(MyVocabularyDetailActivity.this, "Delete vocabulary success", Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setTextColor(getResources().getColor(R.color.colorPrimary));

        button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    // Handle onClick event
    @Override
    public void onClick(View v) {
        // rlRemove only exists once showMoreMenu has inflated the popup, so that case fires from
        // the popup, not from this activity's layout.
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivDelete:
                showDeleteAllDialog();
                break;
            case R.id.rlRemove:
                showDeleteWordDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary_detail);

        vocabularyManager = new VocabularyRepository(this);

        initViews();
        applyStatusBarColor();

        // The caller must put a WordDetail under VOCABULARY_GROUP; its getWord value becomes the
        // screen title.
        vocabularyGroup = (WordDetail) getIntent().getSerializableExtra("VOCABULARY_GROUP");
        titleView.setText(vocabularyGroup.getWord());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The layout manager is set once here; each load only swaps in a new adapter.
        wordList.setLayoutManager(layoutManager);

        // Runs after the group is read, because the repository query is keyed on it.
        loadWords();

        new AdController(this).showAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
    }
}
