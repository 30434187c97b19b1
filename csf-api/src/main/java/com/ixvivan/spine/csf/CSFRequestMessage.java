/*
 * Request message adding a request state string and four boolean switches, each with a setter and
 * getter: doLR, doRBAC, and sealed envelope patient and clinician.
 */
package com.ixvivan.spine.csf;

public interface CSFRequestMessage extends CSFMessage {

    void setRequestState(String requestState);

    String getRequestState();

    void setDoLR(boolean doLR);

    boolean getDoLR();

    void setDoRBAC(boolean doRBAC);

    boolean getDoRBAC();

    void setDoSealedEnvelopePatient(boolean doSealedEnvelopePatient);

    boolean getDoSealedEnvelopePatient();

    void setDoSealedEnvelopeClinician(boolean doSealedEnvelopeClinician);

    boolean getDoSealedEnvelopeClinician();
}
