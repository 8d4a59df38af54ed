// Stand-in for the host's runtime env: the same message bus and store as RtBaseEnv, under the host's name.
package com.yunos.tv.core;

import com.zalriria.android.runtime.RtBaseEnv;

public class RtEnv extends RtBaseEnv {
}
