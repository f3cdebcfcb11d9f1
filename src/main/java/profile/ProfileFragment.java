package profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.order.ProductOption;
import no.lornerix.android.R;
import no.ralmelin.android.activity.BaseActivity;
import no.ralmelin.android.activity.DeleteProfileActivity;

/**
 * The profile screen hosted by ProfileActivity: shows the stored mobile profile (phone number and
 * e-mail address) and opens DeleteProfileActivity to delete it.
 */
public final class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_profile, container, false);
        final TextView phone = view.findViewById(R.id.profile_phone);
        final TextView email = view.findViewById(R.id.profile_email);
        final View deleteButton = view.findViewById(R.id.profile_delete_button);

        final ProductOption profile = ((BaseActivity) requireActivity()).settings.getProfile();
        if (profile == null) {
            phone.setText(R.string.profile_none);
            email.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            phone.setText(getString(R.string.profile_phone, String.valueOf(profile.type)));
            email.setText(getString(R.string.profile_email, profile.name));
            deleteButton.setOnClickListener(v -> startActivity(new Intent(requireContext(), DeleteProfileActivity.class)));
        }
        return view;
    }
}
