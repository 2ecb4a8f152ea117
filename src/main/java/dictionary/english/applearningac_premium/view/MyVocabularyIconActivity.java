/*
 * Lets the user pick an icon name from a grid and returns it to the caller as the ICON extra with
 * result code 101. onCreate reads the caller's current choice from the ICON extra, wires the close
 * button and fills the grid. Tapping a cell returns that cell's name, while the close button
 * returns the incoming name unchanged, so the caller gets result 101 on both exits.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.IconSpinnerAdapter;
import dictionary.english.applearningac_premium.utils.BaseActivity;

import java.util.ArrayList;

public class MyVocabularyIconActivity extends BaseActivity implements View.OnClickListener  {
    RelativeLayout topBarLayout;
    ImageView closeButton;
    GridView iconGrid;

    IconSpinnerAdapter          iconAdapter = null;
    ArrayList<String> iconNames = new ArrayList<>();
    /**
     * Icon passed in by the caller; sent back as-is when the screen is closed with the close
     * button.
     */
    String                      selectedIcon = "";

    /**
     * Adds 43 numbered names followed by 20 lettered names, 63 in all; this order is the grid
     * order, and a tapped cell's position indexes straight into this list, e.g. position 43
     * returns ic_aa.
     */
    private void setupIconGrid() {
        iconNames.add("voca_1");
        iconNames.add("voca_2");
        iconNames.add("voca_3");
        iconNames.add("voca_4");
        iconNames.add("voca_5");
        iconNames.add("voca_6");
        iconNames.add("voca_7");
        iconNames.add("voca_8");
        iconNames.add("voca_9");
        iconNames.add("voca_10");
        iconNames.add("voca_11");
        iconNames.add("voca_12");
        iconNames.add("voca_13");
        iconNames.add("voca_14");
        iconNames.add("voca_15");
        iconNames.add("voca_16");
        iconNames.add("voca_17");
        iconNames.add("voca_18");
        iconNames.add("voca_19");
        iconNames.add("voca_20");
        iconNames.add("voca_21");
        iconNames.add("voca_22");
        iconNames.add("voca_23");
        iconNames.add("voca_24");
        iconNames.add("voca_25");
        iconNames.add("voca_26");
        iconNames.add("voca_27");
        iconNames.add("voca_28");
        iconNames.add("voca_29");
        iconNames.add("voca_30");
        iconNames.add("voca_31");
        iconNames.add("voca_32");
        iconNames.add("voca_33");
        iconNames.add("voca_34");
        iconNames.add("voca_35");
        iconNames.add("voca_36");
        iconNames.add("voca_37");
        iconNames.add("voca_38");
        iconNames.add("voca_39");
        iconNames.add("voca_40");
        iconNames.add("voca_41");
        iconNames.add("voca_42");
        iconNames.add("voca_43");
        iconNames.add("ic_aa");
        iconNames.add("ic_b");
        iconNames.add("ic_c");
        iconNames.add("ic_d");
        iconNames.add("ic_e");
        iconNames.add("ic_f");
        iconNames.add("ic_g");
        iconNames.add("ic_h");
        iconNames.add("ic_i");
        iconNames.add("ic_j");
        iconNames.add("ic_k");
        iconNames.add("ic_l");
        iconNames.add("ic_m");
        iconNames.add("ic_n");
        iconNames.add("ic_o");
        iconNames.add("ic_p");
        iconNames.add("ic_q");
        iconNames.add("ic_r");
        iconNames.add("ic_w");
        iconNames.add("ic_y");

        // The adapter gets the names, not drawables, so it must resolve each name to an image
        // itself.
        iconAdapter = new IconSpinnerAdapter(this, R.layout.adapter_my_vocabulary_icon_gripview, iconNames);
        iconGrid.setAdapter(iconAdapter);
        iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reuses the launching intent as the result, so any other extras the caller sent
                // go back with it.
                Intent intent = getIntent();
                intent.putExtra("ICON", iconNames.get(position));
                // Result code 101 is used by both exits, so the caller tells them apart only by
                // the ICON value.
                setResult(101, intent);
                finish();
            }
        });
    }

    private void initViews() {
        topBarLayout  = findViewById(R.id.rlTopBar);
        iconGrid = findViewById(R.id.gridview);
        closeButton   = findViewById(R.id.ivClose);

        closeButton.setOnClickListener(this);
    }

    // Handle onClick event
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivClose) {
            Intent intent = getIntent();
            intent.putExtra("ICON", selectedIcon);
            setResult(101, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary_icon);

        // Cast from the serializable extra; if the caller sent no ICON, this is null and the close
        // button returns null.
        selectedIcon = (String) getIntent().getSerializableExtra("ICON");
        // Views are bound before the grid is filled, since setupIconGrid sets the adapter on
        // iconGrid.
        initViews();
        setupIconGrid();
    }
}
