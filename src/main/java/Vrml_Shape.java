/**
 * A VRML Shape of one surface: a default Material as its appearance and the surface's
 * IndexedFaceSet as its geometry.
 */
public class Vrml_Shape extends Vrml_elem
{
 private static final String __header="\nShape {";
 private static final String __end_header="\n}\n";

 private Vrml_Geometry geometry;

 public Vrml_Shape(int id)
 {
  geometry=new Vrml_Mesh(id);
  initProperties();
 }

 protected void initProperties()
 {
  properties= new String[2];
  properties[0]="\nappearance Appearance {\nmaterial Material {}\n}";
  properties[1]="\ngeometry ";
 }

 protected void writeProperties(VrmlStream file)
 {
  file.writeSF(properties[0]);
  file.writeSF(properties[1]);
  geometry.writeTo(file);
 }

 public void writeTo(VrmlStream file)
 {
  file.writeSF(__header);
  writeProperties(file);
  file.writeSF(__end_header);
 }
}
