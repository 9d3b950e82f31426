/*
 * Holds fixed integer identifiers grouped into five static nested classes, with no state and no
 * methods, so callers read the values directly and no call order matters.
 */
package app.ids;

public final class ResourceIds {
  /**
   * Each value here is a compile-time constant that Java copies into every class that uses it, so
   * changing a number takes effect only after those callers are recompiled.
   */
  public static final class AltIds {
    public static final int splash = 2131427358;

    public static final int overlay = 2131427383;

    public static final int slot03 = 2131427357;

    public static final int slot04 = 2131427356;

    public static final int slot05 = 2131427361;
  }

  public static final class ExtraIds {
    public static final int privacyContent = 2131623987;

    public static final int protocolLink = 2131624005;

    public static final int privacyLink = 2131623999;

    public static final int declineToast = 2131623997;

    /**
     * slot05 also exists in AltIds and MainIds with different values, so references must name the
     * enclosing class.
     */
    public static final int slot05 = 2131623996;

    public static final int slot06 = 2131624002;

    public static final int slot07 = 2131623992;

    public static final int slot08 = 2131623993;

    public static final int slot09 = 2131623986;

    public static final int slot10 = 2131623998;

    public static final int slot11 = 2131623963;

    public static final int slot12 = 2131623988;
  }

  /**
   * Within each group no two constants share a value.
   */
  public static final class MainIds {
    public static final int privacyPanel = 2131230820;

    public static final int privacyText = 2131230965;

    public static final int declineButton = 2131230876;

    public static final int acceptButton = 2131230850;

    public static final int slot05 = 2131230829;

    public static final int slot06 = 2131230959;

    public static final int slot07 = 2131230826;

    public static final int slot08 = 2131230827;

    public static final int slot09 = 2131230788;

    public static final int slot10 = 2131230853;

    public static final int slot11 = 2131230981;

    public static final int slot12 = 2131230787;

    public static final int slot13 = 2131230823;
  }

  /**
   * Adding a field whose name is already used in the same nested class would not compile.
   */
  public static final class SingleIds {
    public static final int slot01 = 2131689634;
  }

  public static final class SoloIds {
    public static final int linkColor = 2131034148;
  }
}
