/*
 * Checks that the two-argument equals of VerifyParam, called on a minimal implementation, compares
 * char arrays by content and handles nulls.
 */
package shz.handler.verify;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VerifyParamTest {
    static final class Code implements VerifyParam<String, char[]> {
        public String key() {
            return "login";
        }

        public char[] value() {
            // Returns a new array on each call, so the first assertion passes only through content
            // comparison, not identity.
            return "1234".toCharArray();
        }

        public long expireTimestamp() {
            return 0;
        }
    }

    @Test
    void comparesValuesByContentAndNullSafely() {
        Code code = new Code();
        assertTrue(code.equals(code.value(), "1234".toCharArray()));
        assertFalse(code.equals(code.value(), "1235".toCharArray()));
        assertFalse(code.equals(code.value(), null));
        assertTrue(code.equals(null, null));
    }
}
