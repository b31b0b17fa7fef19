package com.ixnelin.milizu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class SearchVillageActivity extends AppCompatActivity {
    EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchvillage_layout);
        search = findViewById(R.id.et_search);
        search.setText(getIntent().getCharSequenceExtra("village"));
        // Leaving without confirming answers an empty village, so the form keeps its own.
        setResult(RESULT_CANCELED, answer(""));
    }

    // android:onClick of btn_ok. No coordinates are known here, so the form geocodes the name.
    public void confirm(View view) {
        setResult(RESULT_OK, answer(search.getText().toString()));
        finish();
    }

    private Intent answer(String village) {
        Intent data = new Intent();
        data.putExtra("village", village);
        data.putExtra("latitude", "0");
        data.putExtra("longitude", "0");
        return data;
    }
}
