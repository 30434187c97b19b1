package com.ixvivan.spine.csf.example;

import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFSynchronousRequestListener;
import com.ixvivan.spine.csf.CSFUnrecoverableException;

/**
 * A listener for the rollback test only: it counts its calls and asks for every request to be
 * rolled back.
 */
public class RollbackListener implements CSFSynchronousRequestListener {

    static int calls;

    public void onSynchronousRequest(CSFRequestMessage request) throws CSFUnrecoverableException {
        calls++;
        throw new CSFUnrecoverableException("rolled back", true);
    }
}
