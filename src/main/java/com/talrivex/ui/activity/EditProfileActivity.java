/*
 * Lets the signed-in user edit the name and short bio of their profile, which is read from the
 * Parse local datastore. The fields start disabled, and setData enables name and bio only once the
 * profile has loaded; the email comes from the user account and stays read-only. Saving checks the
 * input, pins the changed profile locally and queues it for the server, then finishes with
 * RESULT_OK.
 */
package com.talrivex.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.talrivex.R;
import com.talrivex.model.parse.UserProfile;
import com.talrivex.ui.custom.CircleViewTransformation;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

public class EditProfileActivity extends BaseActivity
{
    private EditText etName;
    private EditText etEmail;
    private EditText etShortBio;
    /**
     * Side length in pixels of the square the profile picture is resized to before it is cropped
     * to a circle.
     */
    private int imageWidth;
    private RoundedImageView ivProfilePicture;
    private ParseUser currentUser;
    private UserProfile userProfile;


    @Override
    protected  void  onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        changeToolbarFont(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ivProfilePicture = findViewById(R.id.iv_profile_picture);
        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        etShortBio = findViewById(R.id.et_short_bio);

        // Kept disabled until the profile arrives, so setData can't overwrite anything the user
        // has typed.
        etName.setEnabled(false);
        etEmail.setEnabled(false);
        etShortBio.setEnabled(false);

        currentUser = ParseUser.getCurrentUser();
        etEmail.setText(currentUser.getEmail());

        ParseQuery<UserProfile> query = new ParseQuery<>(UserProfile.class);
        query.fromLocalDatastore();
        query.whereEqualTo("userObjectId", currentUser.getObjectId());
        query.getFirstInBackground(new GetCallback<UserProfile>()
        {
            @Override
            public void done(UserProfile object, ParseException e)
            {
                // If the local lookup fails, the fields stay disabled.
                if (e == null)
                {
                    userProfile = object;
                    setData(object);
                }
            }
        });

        imageWidth = getResources().getDimensionPixelSize(R.dimen.profile_picture_large);
    }


    private void setData(UserProfile userProfile)
    {
        etName.setText(userProfile.getName());
        etShortBio.setText(userProfile.getBio());

        // An uploaded picture file, when present, takes precedence over the stored picture URL.
        // With neither, the image view is left as it is.
        String imageUrl = userProfile.getProfilePictureUrl();
        if (userProfile.getProfilePicture() != null)
        {
            imageUrl = userProfile.getProfilePicture().getUrl();
        }

        if (!TextUtils.isEmpty(imageUrl))
        {
            Picasso.get().load(imageUrl)
                    .resize(imageWidth, imageWidth)
                    .centerCrop()
                    .transform(new CircleViewTransformation())
                    .into(ivProfilePicture);
        }

        etName.setEnabled(true);
        etShortBio.setEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_save:
                saveProfile();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Both checks apply after trimming: the name must be non-empty and the bio at most 250
     * characters. A 251-character bio is refused, but 250 characters with surrounding spaces pass.
     */
    private void saveProfile()
    {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name))
        {
            Toast.makeText(this, "Please enter name to save.", Toast.LENGTH_SHORT).show();
            return;
        }

        String shortBio = etShortBio.getText().toString().trim();

        if (shortBio.length() > 250)
        {
            Toast.makeText(this, "Short bio can not be more than 250 characters.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        userProfile.setName(name);
        userProfile.setBio(shortBio);
        // Pinning updates the local copy at once, which this screen and the comments screen read.
        // saveEventually sends the change to the server when a connection allows.
        userProfile.pinInBackground();
        userProfile.saveEventually();

        setResult(RESULT_OK);
        finish();
    }
}
