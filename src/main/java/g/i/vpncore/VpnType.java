/*
 * The two VPN kinds, each with a label; OpenVPN's label is its factory's registry name.
 */
package g.i.vpncore;

public enum VpnType {

  OpenVPN("OpenVPN"),

  IKEV2("IKEV2");

  public String label;

  VpnType(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

}
