// Stand-in for the app maker's promote library (com.promote.io.FbRequest): where control goes on
// after the promotion.
package com.promote.io;

public interface FbRequest {

    void toMain();
}
