/*
 * Lists the user's vocabulary groups and lets the user create a group, edit a group's name or
 * icon, and delete a group. A group is a WordDetail whose word holds the group name and whose
 * phonetic holds the name of a drawable used as its icon. VocabularyRepository reports each load,
 * add, update and archive through a Callback, and every successful change reloads the whole list.
 * Two fields shared across the flow, mode (1 create, 2 edit) and selectedIndex (set from a row's
 * more button), decide what the shared add/edit popup shows and what saveGroup writes. The icon
 * picker activity returns the chosen icon name through onActivityResult.
 */
package dictionary.english.applearningac_premium.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.VocabularyGroupAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.VocabularyRepository;
import dictionary.english.applearningac_premium.model.WordDetail;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

import java.util.ArrayList;

public class MyVocabularyActivity extends BaseActivity implements View.OnClickListener {
    VocabularyRepository repository = null;
    ImageView closeButton, addGroupButton;
    RecyclerView recyclerView;
    RelativeLayout topBar, addCircleLayout;
    RelativeLayout wrapper, content;

    /**
     * Drawable name of the icon chosen in the popup. It is reset to "voca_29" for a new group,
     * copied from the group in edit mode, and replaced by the picker's result.
     */
    String iconName = "voca_29";
    VocabularyGroupAdapter adapter = null;
    /**
     * The last list returned by loadGroups; selectedIndex indexes into it, so it has to be the
     * same list the adapter is showing.
     */
    ArrayList<WordDetail> groups = new ArrayList<>();
    /**
     * mode is 1 when creating and 2 when editing the group at selectedIndex; onClick sets it
     * before the popup opens.
     */
    int mode, selectedIndex;
    PopupWindow addGroupPopup = null;
    PopupWindow morePopup = null;
    RelativeLayout iconLayout, removeLayout, editLayout;
    ImageView iconImage;
    TextView titleText, okButton, cancelButton;
    EditText groupNameInput;

    /**
     * Builds a new dropdown each time, anchored below the row's more icon, with the edit and
     * remove rows sent to onClick. The empty BitmapDrawable background, together with the
     * outside-touchable and focusable settings, lets a tap outside the popup or the back key
     * dismiss it; older Android versions need a non-null background for that.
     */
    private void showMoreMenu(View anchor) {
        View view = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_more_item, null);
        editLayout = (RelativeLayout) view.findViewById(R.id.rlEdit);
        removeLayout = (RelativeLayout) view.findViewById(R.id.rlRemove);

        editLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);

        morePopup = new PopupWindow(MyVocabularyActivity.this);
        morePopup.setContentView(view);
        morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setOutsideTouchable(true);
        morePopup.setFocusable(true);
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.showAsDropDown(anchor);
    }

    private void initViews() {
        wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        content = (RelativeLayout) findViewById(R.id.rlContent);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerList);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        addCircleLayout = (RelativeLayout) findViewById(R.id.rlWrapAddCircle);
        addGroupButton = (ImageView) findViewById(R.id.ivAddGroupWord);
        closeButton.setOnClickListener(this);
        addCircleLayout.setOnClickListener(this);
        addGroupButton.setOnClickListener(this);
    }

    /**
     * On success the list replaces groups and a new adapter is built. An empty list hides the
     * RecyclerView and shows the add-circle prompt instead, so the screen invites the user to
     * create a first group.
     */
    private void loadGroups() {
        repository.loadGroups(new Callback() {
            @Override
            public void onSuccess(Object object) {
                showGroups((ArrayList<WordDetail>) object);
            }

            @Override
            public void onFailure(Object object) {
                onNoGroups((ArrayList<WordDetail>) object);
            }

            public void showGroups(ArrayList<WordDetail> groupList) {
                groups = groupList;
                if (groupList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    addCircleLayout.setVisibility(View.GONE);
                    adapter = new VocabularyGroupAdapter(MyVocabularyActivity.this, groups, new VocabularyGroupAdapter.VocabularyGroupClickListener() {
                        @Override
                        public void onItemClicked(WordDetail group, int position) {
                            // Tapping a row opens the detail screen and passes the group under the
                            // "VOCABULARY_GROUP" extra.
                            Intent intent = new Intent(MyVocabularyActivity.this, MyVocabularyDetailActivity.class);
                            intent.putExtra("VOCABULARY_GROUP", group);
                            startActivity(intent);
                        }

                        @Override
                        public void onMoreClicked(WordDetail group, int position, ImageView anchor) {
                            // Records which row's more button was pressed, so that edit and delete
                            // act on groups.get(selectedIndex).
                            selectedIndex = position;
                            showMoreMenu(anchor);
                        }
                    });
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    addCircleLayout.setVisibility(View.VISIBLE);
                }
            }

            public void onNoGroups(ArrayList<WordDetail> groupList) {

            }
        });
    }

    private void applyStatusBarColor() {
        String color = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        topBar.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * An empty name only shows a toast and leaves the popup open. In mode 1 a new WordDetail
     * without an id is added. In mode 2 the selected group's id is copied, so the repository
     * updates that group. The popup is dismissed only in the success callbacks, so a failed save
     * leaves it open with its input.
     */
    private void saveGroup() {
        String name = groupNameInput.getText().toString();
        if (name.equals("") || name.length() <= 0) {
            Toast.makeText(MyVocabularyActivity.this, "Please fill out name field", Toast.LENGTH_SHORT).show();
        } else {
            if (mode == 1) {
                WordDetail detail;
                detail = new WordDetail();
                detail.setWord(name);
                // The icon's drawable name is stored in the phonetic field, as it is for every
                // group.
                detail.setPhonetic(iconName);

                repository.addGroup(detail, new Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        onAddSucceeded((Boolean)object);
                    }

                    @Override
                    public void onFailure(Object object) {
                        onAddFailed((Boolean) object);
                    }

                    public void onAddSucceeded (Boolean result) {
                        addGroupPopup.dismiss();
                        loadGroups();
                        Toast.makeText(MyVocabularyActivity.this, "Add vocabulary group success", Toast.LENGTH_SHORT).show();
                    }

                    public void onAddFailed(Boolean result) {
                    }
                });
            } else if (mode == 2) {
                WordDetail detail;
                detail = new WordDetail();
                detail.setId(groups.get(selectedIndex).getId());
                detail.setWord(name);
                detail.setPhonetic(iconName);

                repository.updateGroup(detail, new Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        onUpdateSucceeded((Boolean)object);
                    }

                    @Override
                    public void onFailure(Object object) {
                        onUpdateFailed((Boolean) object);
                    }

                    public void onUpdateSucceeded (Boolean result) {
                        addGroupPopup.dismiss();
                        loadGroups();
                        Toast.makeText(MyVocabularyActivity.this, "Update vocabulary group success", Toast.LENGTH_SHORT).show();
                    }

                    public void onUpdateFailed(Boolean result) {
                    }
                });
            }
        }
    }

    /**
     * Inflates a new popup view on each call and rebinds titleText, iconImage, groupNameInput and
     * the buttons, so onClick and onActivityResult always act on the latest popup. In create mode
     * iconName is reset and the layout's own image is left in place. In edit mode the name and
     * icon are filled in from the selected group.
     */
    private void showAddGroupPopup() {
        View view = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        iconLayout = (RelativeLayout) view.findViewById(R.id.rlCreateIcon);
        iconImage = (ImageView) view.findViewById(R.id.ivCreateIcon);
        cancelButton = (TextView) view.findViewById(R.id.tvCreateCancel);
        okButton = (TextView) view.findViewById(R.id.tvCreateOk);
        groupNameInput = (EditText) view.findViewById(R.id.edAddGroupVocabulary);

        if (mode == 1) {
            iconName = "voca_29";
            okButton.setText("Create");
            titleText.setText("Create group vocabulary");
        } else if (mode == 2) {
            titleText.setText("Update group vocabulary");
            okButton.setText("Update");
            groupNameInput.setText(groups.get(selectedIndex).getWord());
            iconName = groups.get(selectedIndex).getPhonetic();
            // getIdentifier looks up the drawable by name at run time and returns 0 when no
            // drawable has that name.
            int resId = getResources().getIdentifier(iconName, "drawable", getPackageName());
            iconImage.setImageResource(resId);
        }

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        iconLayout.setOnClickListener(this);

        addGroupPopup = new PopupWindow(MyVocabularyActivity.this);
        addGroupPopup.setContentView(view);
        addGroupPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        addGroupPopup.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        addGroupPopup.setOutsideTouchable(true);
        addGroupPopup.setFocusable(true);
        addGroupPopup.setBackgroundDrawable(new BitmapDrawable());
        addGroupPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Closes the more menu before opening the popup; onClick has already set mode to 2, so the
     * popup opens prefilled.
     */
    private void editGroup() {
        morePopup.dismiss();
        showAddGroupPopup();
    }

    /**
     * Yes archives the group at selectedIndex and reloads the list on success; both Yes and No
     * dismiss the more menu and the dialog. The button colours are set after show() because
     * AlertDialog creates its buttons only when it is shown, and getButton returns null before
     * that.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyVocabularyActivity.this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete \"" + groups.get(selectedIndex).getWord() + "\" ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // selectedIndex is read when Yes is pressed, so it still points at the row whose
                // more menu opened this dialog.
                repository.archiveGroup(groups.get(selectedIndex), new Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        onDeleteSucceeded((Boolean)object);
                    }

                    @Override
                    public void onFailure(Object object) {
                        onDeleteFailed((Boolean) object);
                    }

                    public void onDeleteSucceeded (Boolean result) {
                        loadGroups();
                        Toast.makeText(MyVocabularyActivity.this, "Delete vocabulary group success", Toast.LENGTH_SHORT).show();
                    }

                    public void onDeleteFailed(Boolean result) {
                    }
                });
                morePopup.dismiss();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                morePopup.dismiss();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Only request 100 with result 101 is handled; the "ICON" extra carries the chosen drawable
     * name. It updates iconName and the popup's image, so the next save stores the new icon. Any
     * other request or result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == 101) {
                iconName = (String) data.getSerializableExtra("ICON");
                int resId = getResources().getIdentifier(iconName, "drawable", getPackageName());
                iconImage.setImageResource(resId);
            }
        }
    }

    /**
     * A single listener serves the screen and both popups, and the view id tells them apart.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.rlWrapAddCircle || id == R.id.ivAddGroupWord) {
            mode = 1;
            showAddGroupPopup();
        } else if (id == R.id.tvCreateOk) {
            saveGroup();
        } else if (id == R.id.tvCreateCancel) {
            addGroupPopup.dismiss();
        } else if (id == R.id.rlCreateIcon) {
            // The current icon name is passed to the picker, which runs with request code 100 to
            // match onActivityResult.
            Intent intent = new Intent(MyVocabularyActivity.this, MyVocabularyIconActivity.class);
            intent.putExtra("ICON", iconName);
            startActivityForResult(intent, 100);
        } else if (id == R.id.rlEdit) {
            mode = 2;
            editGroup();
        } else if (id == R.id.rlRemove) {
            // Deleting goes through a confirmation dialog before the group is archived.
            confirmDelete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary);

        // The repository must exist before loadGroups runs, and the views must be bound before
        // applyStatusBarColor uses topBar and before loadGroups changes the list visibility.
        repository = new VocabularyRepository(this);
        initViews();
        applyStatusBarColor();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        loadGroups();

        AdController adController = new AdController(this);
        adController.showAd(getResources().getString(R.string.ads_1), wrapper, content);
    }
}
