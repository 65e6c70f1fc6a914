// Stand-in for Acp (the permission helper, served only by jcenter): grants at once what is already granted;
// otherwise, from a FragmentActivity, asks the user through a headless fragment and reports the answer;
// from any other context it reports the missing permissions as denied.
package com.mylhyl.acp;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reports granted at once when every permission is held, else asks through a headless fragment
 * that removes itself and reports. Unlike the library, which asks from any context, a
 * non-FragmentActivity or saved state gives denied unasked.
 */
public class Acp {
    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : options.permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) {
            listener.onGranted();
        } else if (context instanceof FragmentActivity && !((FragmentActivity) context).getSupportFragmentManager().isStateSaved()) {
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(new RequestFragment(missing.toArray(new String[0]), listener), "acp").commitNow();
        } else {
            listener.onDenied(missing);
        }
    }

    public static class RequestFragment extends Fragment {
        private final String[] permissions;
        private final AcpListener listener;
        private final ActivityResultLauncher<String[]> launcher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        public RequestFragment() {
            this(new String[0], null);
        }

        RequestFragment(String[] permissions, AcpListener listener) {
            this.permissions = permissions;
            this.listener = listener;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (listener != null && permissions.length > 0 && isAdded() && !isRemoving()) launcher.launch(permissions);
        }

        private void onResult(Map<String, Boolean> result) {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (!Boolean.TRUE.equals(result.get(permission))) denied.add(permission);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener == null) return;
            if (denied.isEmpty()) listener.onGranted();
            else listener.onDenied(denied);
        }
    }
}
