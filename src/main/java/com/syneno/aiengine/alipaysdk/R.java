package com.syneno.aiengine.alipaysdk;

public final class R {
    private R() {
    }
}
