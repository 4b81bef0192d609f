/*
 * Lets the user edit a phrase and share it. The "frase" extra fills an EditText, and the share
 * button sends the field's current text, so the edited version is what gets shared.
 */
package com.norviza.frasesestatus.atividades;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.norviza.frasesestatus.R;

/**
 * Shows the "frase" extra in an editable field and shares the edited text.
 */
public class FraseActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtFrase;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_frase);
        edtFrase = findViewById(R.id.edtFrase);
        // A missing extra leaves the field empty.
        edtFrase.setText(getIntent().getStringExtra("frase"));
        findViewById(R.id.btnCompartilhar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A chooser is shown over a plain-text send intent. When no app can take it,
        // resolveActivity returns null and the tap does nothing.
        Intent d = new Intent(Intent.ACTION_SEND);
        d.setType("text/plain");
        d.putExtra(Intent.EXTRA_TEXT, edtFrase.getText().toString());
        if (d.resolveActivity(getPackageManager()) != null)
            startActivity(Intent.createChooser(d, getString(R.string.compartilhar_frase)));
    }

}
