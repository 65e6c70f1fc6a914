// Stand-in for Acp (the permission helper, served only by jcenter): what the request answers.
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
