/*
 * Orders objects in one of three ways, chosen by kind. With 0, byte arrays are compared by length
 * first and then by their first differing signed byte. With 1, entries are compared by the result
 * of a(). Any other kind orders files by name in descending order.
 */
package font.loader;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

import v5.b0;

public final class FontComparator implements Comparator {
  public final int kind;

  public FontComparator(int kind) {
    this.kind = kind;
  }

  @Override public final int compare(Object left, Object right) {
    switch (kind) {
      case 0:
        //byte[]

        byte[] leftBytes = (byte[]) left;
        byte[] rightBytes = (byte[]) right;
        // Shorter arrays sort first: {1,2} against {1,2,3} gives -1. For equal lengths, {1,5}
        // against {1,3} gives 2, and the signed byte -128 sorts before 0.
        if (leftBytes.length == rightBytes.length) {
          int i = 0;

          while (i < leftBytes.length) {
            byte leftByte = leftBytes[i];
            byte rightByte = rightBytes[i];
            if (leftByte == rightByte) {
              ++i;
            } else {
              return leftByte - rightByte;
            }
          }
          return 0;
        } else {
          return leftBytes.length - rightBytes.length;
        }
      case 1:
        b0.c_2 leftEntry = (b0.c_2) left;
        b0.c_2 rightEntry = (b0.c_2) right;
        return leftEntry.a().compareTo(rightEntry.a());
      default:
        //File
        File leftFile = (File) left;
        File rightFile = (File) right;

        Charset defaultCharset = y5.c_2.d;
        // The operands are swapped, so the order is reversed: "b.ttf" sorts before "a.ttf".
        return rightFile.getName().compareTo(leftFile.getName());
    }
  }
}
