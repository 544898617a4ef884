/*
 * Lets the user held in Chest.UserInfo edit avatar, name, job, biography, country and email,
 * keeping the edits in a UserModelWrapper that text watchers and country listeners write into as
 * the user types. A background get-user operation refreshes the wrapper and rebinds the fields.
 * The done button validates the wrapper, then starts an avatar upload or a profile update, or
 * navigates up when nothing changed. A new avatar comes from the gallery or the camera, passes
 * through a crop activity and ends in the wrapper. The three operation ids, the wrapper and the
 * pending avatar URI go into the instance state, and operations are unsubscribed in onStop and
 * resubscribed in onStart.
 */
package com.sylavel.newsmart.ui.fragments.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.UserModelSubscriber;
import com.sylavel.newsmart.processor.operations.impl.user.GetUserOperation;
import com.sylavel.newsmart.processor.operations.impl.user.UpdateAvatarOperation;
import com.sylavel.newsmart.processor.operations.impl.user.UpdateUserOperation;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.activities.profile.ImageCropActivity;
import com.sylavel.newsmart.ui.fragments.BaseSwipeRefreshFragment;
import com.sylavel.newsmart.ui.fragments.profile.util.UserModelWrapper;
import com.sylavel.newsmart.ui.widgets.AlwaysShowingAutoCompleteTextView;
import com.sylavel.newsmart.ui.widgets.CustomActionBar;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.Refreshable;
import com.sylavel.newsmart.utils.StringUtils;
import com.sylavel.newsmart.utils.Toaster;
import com.sylavel.newsmart.utils.listeners.SimpleListeners;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Arrays;

/**
 * One click listener serves both the change-avatar button and the done button that is inflated
 * into the custom action bar.
 */
public class EditProfileFragment extends BaseSwipeRefreshFragment implements View.OnClickListener {
    /**
     * Argument key for the OperationId of a get-user operation started before this fragment;
     * onCreate clones it so the fragment follows that operation.
     */
    public static final String EXTRA_OPERATION_ID = "operation_id_extra";

    private static final String TAG = Log.getNormalizedTag(EditProfileFragment.class);
    /**
     * Bundle keys for the values that onSaveInstanceState writes and onCreate reads back.
     */
    private static final String OUT_STATE_GET_USER_OPERATION_ID = "get_user_operation_id_out_state";
    private static final String OUT_STATE_UPDATE_AVATAR_OPERATION_ID = "update_avatar_operation_id_out_state";
    private static final String OUT_STATE_UPDATE_USER_OPERATION_ID = "update_user_operation_id_out_state";
    private static final String OUT_STATE_USER_WRAPPER = "user_wrapper_out_state";
    private static final String OUT_STATE_AVATAR_URI = "avatar_uri_out_state";
    /**
     * Biography length limit, shared by the live counter and the check in checkCredentials.
     */
    private static final int MAX_SYMBOLS_COUNT = 140;

    /**
     * Request codes that let onActivityResult tell the gallery, camera and crop results apart.
     */
    private static final int REQUEST_CODE_GET_FROM_GALLERY = 7382;
    private static final int REQUEST_CODE_GET_FROM_CAMERA = 9372;
    private static final int REQUEST_CODE_CROP_AVATAR = 1293;

    /**
     * Each id tracks one background operation and survives recreation through the saved state;
     * onStart resubscribes whichever one is pending.
     */
    private OperationId<UserModel> mGetUserOperationId = new OperationId<>();
    private OperationId<UserModel> mUpdateAvatarOperationId = new OperationId<>();
    private OperationId<UserModel> mUpdateUserOperationId = new OperationId<>();

    /**
     * Holds the camera output target before capture, then the picked or cropped image; it is
     * cleared whenever an activity result is not RESULT_OK.
     */
    private Uri mAvatarUri;

    /**
     * Counter colors resolved in onAttach: secondary text while within the limit, red once the
     * biography exceeds it.
     */
    private int mNormalSymbolsColor;
    private int mExtraSymbolsColor;
    private DisplayImageOptions mImageOptions;

    private UserModelWrapper mUserWrapper;
    /**
     * Country names from resources. Arrays.binarySearch over this array gives correct results only
     * if it is sorted in natural String order.
     */
    private String[] mCountriesArray;

    @InjectView(R.id.iv_profile_edit_avatar)
    protected ImageView mAvatarImageView;
    @InjectView(R.id.ib_profile_edit_avatar)
    protected Button mChangeAvatarButton;

    @InjectView(R.id.et_profile_edit_name)
    protected EditText mNameTextView;
    @InjectView(R.id.et_profile_edit_folder)
    protected EditText mFolderTextView;

    @InjectView(R.id.tv_profile_edit_symbols)
    protected TextView mSymbolsCounterTextView;

    @InjectView(R.id.et_profile_edit_bio)
    protected EditText mBioEditText;
    @InjectView(R.id.sp_profile_edit_country)
    protected AlwaysShowingAutoCompleteTextView mCountryEditText;

    @InjectView(R.id.et_profile_edit_email)
    protected EditText mEmailEditText;

    /**
     * Shows the remaining biography characters. For a 150-character bio, 140 - 150 = -10 is shown
     * in red; for 30 characters, 110 is shown in the normal color. A null text counts as length 0,
     * which shows 140.
     */
    private final TextWatcher mCounterTextWatcher = new SimpleListeners.SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int textLength = 0;
            if (s != null) {
                textLength = s.length();
            }
            int remainSymbolsCount = MAX_SYMBOLS_COUNT - textLength;

            if (remainSymbolsCount < 0) {
                mSymbolsCounterTextView.setTextColor(mExtraSymbolsColor);
            } else {
                mSymbolsCounterTextView.setTextColor(mNormalSymbolsColor);
            }

            mSymbolsCounterTextView.setText(Integer.toString(remainSymbolsCount));
        }
    };

    /**
     * Each of these watchers copies its field's text into the wrapper as it changes. They do
     * nothing until a wrapper exists, so text typed before the first user load is not recorded.
     */
    private final TextWatcher mNameTextWatcher = new SimpleListeners.SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mUserWrapper != null) {
                mUserWrapper.setName(s.toString());
            }
        }
    };

    private final TextWatcher mFolderTextWatcher = new SimpleListeners.SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mUserWrapper != null) {
                mUserWrapper.setJob(s.toString());
            }
        }
    };

    /**
     * The country reaches the wrapper two ways: typed text here, or a picked list item through
     * mOnCountrySelectedListener.
     */
    private final TextWatcher mCountryTextWatcher = new SimpleListeners.SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
           if (mUserWrapper != null) {
               mUserWrapper.setCountry(s.toString());
           }
        }
    };

    private final TextWatcher mBioTextWatcher = new SimpleListeners.SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mUserWrapper != null) {
                mUserWrapper.setBiography(s.toString());
            }
        }
    };

    private final TextWatcher mEmailTextWatcher = new SimpleListeners.SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mUserWrapper != null) {
                mUserWrapper.setEmail(s.toString());
            }
        }
    };

    private final AdapterView.OnItemSelectedListener mOnCountrySelectedListener =
            new SimpleListeners.SimpleAdapterViewItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mUserWrapper != null) {
                        mUserWrapper.setCountry((String) parent.getItemAtPosition(position));
                    }
                }
            };

    /**
     * Item 0 of the source list opens the gallery and item 1 the camera, so the order of
     * R.array.picture_source must match this switch. Both paths require the cache directory to
     * exist; when it does not, only an error is shown.
     */
    private final DialogInterface.OnClickListener mOnAvatarSourceSelectedListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    File cacheDirectory = StorageUtils.getCacheDirectory(getActivity(), true);
                    if (cacheDirectory == null) {
                        showError(R.string.error_external_storage_unmounted);
                    } else {
                        switch (which) {
                            case 0:
                                Log.d(TAG, "Get avatar from gallery");
                                Intent getAvatarFromGallery;
                                // KITKAT and later open the document picker for any openable
                                // image; older releases pick from the external media store.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    getAvatarFromGallery = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                    getAvatarFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
                                    getAvatarFromGallery.setType("image/*");
                                } else {
                                    getAvatarFromGallery = new Intent(Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                }
                                startActivityForResult(getAvatarFromGallery, REQUEST_CODE_GET_FROM_GALLERY);
                                break;
                            case 1:
                                Log.d(TAG, "Get avatar from camera");
                                String fileName = com.sylavel.newsmart.utils.StorageUtils.getDateName() + ".jpg";
                                // The URI is stored before launching because the camera writes to
                                // EXTRA_OUTPUT, and onActivityResult reads mAvatarUri to start
                                // cropping.
                                mAvatarUri = Uri.fromFile(new File(cacheDirectory, fileName));
                                Intent getAvatarFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                getAvatarFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mAvatarUri);
                                startActivityForResult(getAvatarFromCameraIntent, REQUEST_CODE_GET_FROM_CAMERA);
                                break;
                        }
                    }
                }
            };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_profile_edit;
    }

    /**
     * Resolves the colors and image options as soon as the host is known. The cast makes a host
     * that is not a BaseActivity fail here with IllegalStateException. The avatar is not cached on
     * disk, and the placeholder appears while loading, on failure and for an empty URI.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Resources resources = activity.getResources();
        mNormalSymbolsColor = resources.getColor(R.color.default_text_secondary);
        mExtraSymbolsColor = resources.getColor(R.color.default_red);

        try {
            BaseActivity baseActivity = (BaseActivity) activity;
            mImageOptions = baseActivity.getDefaultImageOptionsBuilder().cacheOnDisk(false).
                    resetViewBeforeLoading(true).showImageOnFail(R.drawable.profile_common).
                    showImageOnLoading(R.drawable.profile_common).
                    showImageForEmptyUri(R.drawable.profile_common).build();
        } catch (ClassCastException e) {
            throw new IllegalStateException("Activity must extend BaseActivity");
        }
    }

    /**
     * A fresh start takes the user from Chest.UserInfo, leaving the wrapper null when none is
     * stored. It also clones the get-user id passed in the arguments, so an operation begun
     * elsewhere is followed here; arguments must therefore be set. A recreation restores all five
     * saved values instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (savedInstanceState == null) {
            UserModel user = Chest.UserInfo.getUser();

            if (user != null) {
                mUserWrapper = new UserModelWrapper(user);
            }
            OperationId<UserModel> prevGetUserOperationId = getArguments().getParcelable(EXTRA_OPERATION_ID);
            if (prevGetUserOperationId != null) {
                mGetUserOperationId = prevGetUserOperationId.clone();
            }
        } else {
            mUserWrapper = savedInstanceState.getParcelable(OUT_STATE_USER_WRAPPER);
            mGetUserOperationId = savedInstanceState.getParcelable(OUT_STATE_GET_USER_OPERATION_ID);
            mUpdateAvatarOperationId = savedInstanceState.getParcelable(OUT_STATE_UPDATE_AVATAR_OPERATION_ID);
            mUpdateUserOperationId = savedInstanceState.getParcelable(OUT_STATE_UPDATE_USER_OPERATION_ID);
            mAvatarUri = savedInstanceState.getParcelable(OUT_STATE_AVATAR_URI);
        }
    }

    /**
     * Injection must follow inflation by the base class and come before onViewCreated touches any
     * bound field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, root);
        FontUtils.setLightTypeface(mSymbolsCounterTextView);
        return root;
    }

    /**
     * Watchers are attached before bindFields, so the setText calls in bindFields also pass
     * through them and write the same values back to the wrapper.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mChangeAvatarButton.setOnClickListener(this);

        mCountriesArray = getResources().getStringArray(R.array.countries);
        ArrayAdapter<String> countriesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mCountriesArray);
        mCountryEditText.setAdapter(countriesAdapter);
        mCountryEditText.setOnItemSelectedListener(mOnCountrySelectedListener);
        mCountryEditText.addTextChangedListener(mCountryTextWatcher);
        mNameTextView.addTextChangedListener(mNameTextWatcher);
        mFolderTextView.addTextChangedListener(mFolderTextWatcher);
        mBioEditText.addTextChangedListener(mBioTextWatcher);
        mBioEditText.addTextChangedListener(mCounterTextWatcher);
        mEmailEditText.addTextChangedListener(mEmailTextWatcher);

        bindFields(mUserWrapper);
    }

    /**
     * Only the first pending operation, in the order get-user, avatar, user update, is
     * resubscribed. get-user uses the swipe-refresh indicator, while the two updates use a
     * blocking progress dialog.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (mGetUserOperationId.isPending()) {
            prepareInterface();
            mGetUserOperationId.resubscribe(new GetUserSubscriber(getActivity(), this, this));
        } else if (mUpdateAvatarOperationId.isPending()) {
            prepareBlockingInterface();
            mUpdateAvatarOperationId.resubscribe(new UpdateAvatarSubscriber(getActivity(), this, this));
        } else if (mUpdateUserOperationId.isPending()) {
            prepareBlockingInterface();
            mUpdateUserOperationId.resubscribe(new UpdateUserSubscriber(getActivity(), this, this));
        }
    }

    private void prepareInterface() {
        setRefreshing(true);
        enableInterface(false);
    }

    /**
     * Updates block the screen with a progress dialog instead of the refresh indicator.
     */
    private void prepareBlockingInterface() {
        enableInterface(false);
        showProgressDialog(R.string.label_progress_updating);
    }

    private void enableInterface(boolean enable) {
        mChangeAvatarButton.setEnabled(enable);
        mNameTextView.setEnabled(enable);
        mFolderTextView.setEnabled(enable);
        mBioEditText.setEnabled(enable);
        mCountryEditText.setEnabled(enable);
        mEmailEditText.setEnabled(enable);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setActionViews();
    }

    /**
     * Replaces whatever the custom action bar holds with the done button, whose clicks come back
     * to onClick; the host is cast to BaseActivity, as onAttach already required.
     */
    private void setActionViews() {
        View actionViews = LayoutInflater.from(getActivity()).inflate(R.layout.actions_edit_profile, null);
        actionViews.findViewById(R.id.btn_done).setOnClickListener(this);
        BaseActivity activity = (BaseActivity) getActivity();
        CustomActionBar actionBar = activity.getCustomActionBar();
        actionBar.removeActionViews();
        actionBar.addActionView(actionViews);
    }

    /**
     * Any result other than RESULT_OK drops the pending URI, including a cancelled camera capture
     * whose file URI was set beforehand. Camera results carry no data, so cropping uses the URI
     * set before capture. Gallery and crop results must carry data, and a cropped image becomes
     * the wrapper's new avatar and is rebound.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            mAvatarUri = null;
            return;
        }

        if (requestCode == REQUEST_CODE_GET_FROM_CAMERA) {
            startCropActivity();
        } else if ((requestCode == REQUEST_CODE_GET_FROM_GALLERY) && (data != null)) {
            mAvatarUri = data.getData();
            startCropActivity();
        } else if ((requestCode == REQUEST_CODE_CROP_AVATAR) && (data != null)) {
            mAvatarUri = data.getData();
            if (mUserWrapper != null) {
                mUserWrapper.setAvatar(mAvatarUri);
            }
            bindFields(mUserWrapper);
        }
    }

    /**
     * A null wrapper only resets the avatar to the placeholder and leaves the text fields as they
     * are. Otherwise every field is written from the wrapper, and the counter watcher is called
     * directly so the counter matches the loaded bio. A country is written even when it is not in
     * the list, while a list selection is set only for a found index.
     */
    private synchronized void bindFields(UserModelWrapper user) {
        if (user == null) {
            mAvatarImageView.setImageResource(R.drawable.profile_common);
        } else {
            ImageLoader.getInstance().displayImage(user.getAvatar(), mAvatarImageView, mImageOptions);
            mNameTextView.setText(mUserWrapper.getName());
            mFolderTextView.setText(mUserWrapper.getJob());
            mBioEditText.setText(mUserWrapper.getBio());
            mCounterTextWatcher.onTextChanged(mUserWrapper.getBio(), 0, 0,0);

            if (!TextUtils.isEmpty(mUserWrapper.getCountry())) {
                int countryIndex = Arrays.binarySearch(mCountriesArray, mUserWrapper.getCountry());
                if (countryIndex > -1) {
                    mCountryEditText.setListSelection(countryIndex);
                }
                mCountryEditText.setText(mUserWrapper.getCountry());
            }

            mEmailEditText.setText(mUserWrapper.getEmail());
        }
    }

    /**
     * Done is ignored while the swipe refresh runs, so the form is not submitted during a user
     * reload.
     */
    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.ib_profile_edit_avatar:
                SelectAvatarSourceDialogFragment selectAvatarSourceDialogFragment = new SelectAvatarSourceDialogFragment();
                selectAvatarSourceDialogFragment.setTargetFragment(this, 0);
                selectAvatarSourceDialogFragment.show(getFragmentManager(), "select_avatar_source_dialog_fragment");
                break;
            case R.id.btn_done:
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    checkCredentials();
                }
        }
    }

    /**
     * Checks the email, then the biography length, then the country, and shows the first failure.
     * An empty country is accepted only if the previous user had none either; any other country
     * must be found in mCountriesArray. Once the form is valid, an avatar change is handled first,
     * and any user-data update then follows from UpdateAvatarSubscriber. With no changes the
     * fragment just navigates up.
     */
    private void checkCredentials() {
        if (mUserWrapper == null) {
            return;
        } else if (!StringUtils.isValidEmail(mUserWrapper.getEmail())) {
            showError(R.string.error_email_is_invalid);
        } else if (mUserWrapper.getBio().length() > MAX_SYMBOLS_COUNT) {
            showError(getString(R.string.error_bio_over_max, String.valueOf(MAX_SYMBOLS_COUNT)));
        } else if (StringUtils.isEmpty(mUserWrapper.getCountry()) &&
                TextUtils.isEmpty(mUserWrapper.getOldUser().getCountry())) {
            if (mUserWrapper.isAvatarChanged()) {
                performUpdateAvatarOperation();
            } else if (mUserWrapper.isUserDataChanged()) {
                performUpdateUserOperation();
            } else {
                onUpNavigationInvoked();
            }
        } else {
            if (Arrays.binarySearch(mCountriesArray, mUserWrapper.getCountry()) >= 0) {
                if (mUserWrapper.isAvatarChanged()) {
                    performUpdateAvatarOperation();
                } else if (mUserWrapper.isUserDataChanged()) {
                    performUpdateUserOperation();
                } else {
                    onUpNavigationInvoked();
                }
            } else {
                showError(R.string.error_country_not_found);
            }
        }
    }

    /**
     * A pull to refresh starts a reload only when none of the three operations is running;
     * otherwise it does nothing.
     */
    @Override
    public void onRefresh() {
        if (mGetUserOperationId.isIdle() && mUpdateUserOperationId.isIdle() && mUpdateAvatarOperationId.isIdle()) {
            performGetUserOperation();
        }
    }

    private void performGetUserOperation() {
        prepareInterface();
        FragmentActivity activity = getActivity();
        mGetUserOperationId.subscribe(new GetUserOperation(activity),
                new GetUserSubscriber(activity, this, this));
    }

    /**
     * Both update paths read mUserWrapper, which checkCredentials has checked for null before
     * calling them.
     */
    private void performUpdateAvatarOperation() {
        prepareBlockingInterface();
        FragmentActivity activity = getActivity();
        mUpdateAvatarOperationId.subscribe(new UpdateAvatarOperation(activity, mUserWrapper.getAvatarUri()),
                new UpdateAvatarSubscriber(activity, this, this));
    }

    private void performUpdateUserOperation() {
        prepareBlockingInterface();
        FragmentActivity activity = getActivity();
        mUpdateUserOperationId.subscribe(new UpdateUserOperation(activity, mUserWrapper.getUserModel()),
                new UpdateUserSubscriber(activity, this, this));
    }

    /**
     * Lets a recreated fragment resubscribe pending operations, and keeps unsaved edits and the
     * avatar URI across a camera or crop round trip.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(OUT_STATE_GET_USER_OPERATION_ID, mGetUserOperationId);
        outState.putParcelable(OUT_STATE_UPDATE_AVATAR_OPERATION_ID, mUpdateAvatarOperationId);
        outState.putParcelable(OUT_STATE_UPDATE_USER_OPERATION_ID, mUpdateUserOperationId);
        outState.putParcelable(OUT_STATE_USER_WRAPPER, mUserWrapper);
        outState.putParcelable(OUT_STATE_AVATAR_URI, mAvatarUri);
    }

    /**
     * The crop activity reads its source URI from this extra key, and onActivityResult takes the
     * cropped image from the returned data.
     */
    private void startCropActivity() {
        Intent cropActivityIntent = new Intent(getActivity(), ImageCropActivity.class);
        cropActivityIntent.putExtra("file_path_uri_extra", mAvatarUri);
        startActivityForResult(cropActivityIntent, REQUEST_CODE_CROP_AVATAR);
    }

    /**
     * Keeps the form disabled for exactly as long as the refresh indicator shows.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        enableInterface(!refreshing);
    }

    /**
     * Pairs with the resubscribe calls in onStart, which restore whichever operation is still
     * pending.
     */
    @Override
    public void onStop() {
        super.onStop();
        mGetUserOperationId.unsubscribe();
        mUpdateAvatarOperationId.unsubscribe();
        mUpdateUserOperationId.unsubscribe();
    }

    /**
     * Merges a fetched user into the existing wrapper, or creates the wrapper on first load, then
     * rebinds. Subclasses replace performNextActions to react differently to the same result.
     */
    private class GetUserSubscriber extends UserModelSubscriber {
        public GetUserSubscriber(Context context, Toaster toaster, Refreshable refreshable) {
            super(context, toaster, refreshable);
        }

        @Override
        public void onChildNext(UserModel userModel) {
            performNextActions(userModel);
        }

        protected void performNextActions(UserModel user) {
            if (mUserWrapper != null) {
                mUserWrapper.merge(user);
            } else {
                mUserWrapper = new UserModelWrapper(user);
            }
            bindFields(mUserWrapper);
        }
    }

    /**
     * A successful profile update closes the progress dialog and leaves the screen instead of
     * rebinding.
     */
    private class UpdateUserSubscriber extends GetUserSubscriber {
        public UpdateUserSubscriber(Context context, Toaster toaster, Refreshable refreshable) {
            super(context, toaster, refreshable);
        }

        @Override
        protected void performNextActions(UserModel userModel) {
            hideProgressDialog();
            onUpNavigationInvoked();
        }
    }

    /**
     * After an avatar upload, a pending data change starts the user update while the progress
     * dialog stays open. Otherwise the call reaches UpdateUserSubscriber, which closes the dialog
     * and navigates up.
     */
    private class UpdateAvatarSubscriber extends UpdateUserSubscriber {
        public UpdateAvatarSubscriber(Context context, Toaster toaster, Refreshable refreshable) {
            super(context, toaster, refreshable);
        }

        @Override
        protected void performNextActions(UserModel userModel) {
            if (mUserWrapper.isUserDataChanged()) {
                performUpdateUserOperation();
            } else {
                hideProgressDialog();
                super.performNextActions(userModel);
            }
        }
    }

    /**
     * Public and static, as the fragment manager requires; its item listener is the target
     * fragment's.
     */
    @SuppressLint("ValidFragment")
    public static class SelectAvatarSourceDialogFragment extends DialogFragment {
        /**
         * The target fragment must be an EditProfileFragment, because its avatar-source listener
         * is taken by cast. A touch outside the dialog or Cancel closes it without a choice.
         */
        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).
                    setTitle(R.string.title_dialog_select_avatar_source).
                    setItems(R.array.picture_source, ((EditProfileFragment) getTargetFragment()).mOnAvatarSourceSelectedListener).
                    setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
