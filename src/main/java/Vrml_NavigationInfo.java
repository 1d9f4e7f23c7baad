/**
 * The VRML NavigationInfo of the export: examine the set (any other mode allowed) with the headlight on.
 */
public class Vrml_NavigationInfo extends Vrml_elem
{
 private static final String __header="\nNavigationInfo {";
 private static final String __end_header="\n}\n";

 public Vrml_NavigationInfo()
 {
  initProperties();
 }

 protected void initProperties()
 {
  properties= new String[2];
  properties[0]="\ntype ";
  properties[1]="\nheadlight ";
 }

 protected void writeProperties(VrmlStream file)
 {
  file.writeSF(properties[0]);
  file.writeSF("EXAMINE",true);
  file.writeSF(" ");
  file.writeSF("ANY",true);
  file.writeSF(properties[1]);
  file.writeSF(true);
 }

 public void writeTo(VrmlStream file)
 {
  file.writeSF(__header);
  writeProperties(file);
  file.writeSF(__end_header);
 }
}
