/**
 * A VRML geometry node made from one object of the drawing: the node name, then the body that the
 * subclass writes (its properties included), then the closing brace.
 */
public abstract class Vrml_Geometry extends Vrml_elem
{
 protected int bcId;
 private String nodeName;

 public Vrml_Geometry(int id,String nodeName)
 {
  bcId=id;
  this.nodeName=nodeName;
 }

 public abstract void writeBody(VrmlStream file);

 public void writeTo(VrmlStream file)
 {
  file.writeSF(nodeName+" {");
  writeBody(file);
  file.writeSF("\n}");
 }
}
