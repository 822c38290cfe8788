// Stand-in for the Umeng update SDK (no registry serves it): a newer version on offer; the
// stand-in never offers one.
package com.umeng.update;

public class UpdateResponse {
}
