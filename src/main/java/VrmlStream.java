/*
 * Writes VRML text through a RandomAccessFile and formats numbers by truncating them to a fixed
 * precision. SF writers emit single values; MF writers wrap lists in brackets and break the line
 * after every stringMaxElems counted elements, with curElemPos carried across calls. Write errors
 * are swallowed, and isReady tells whether opening succeeded.
 */
import java.io.File;
import java.io.RandomAccessFile;

public class VrmlStream
{
// Strings maximum elements.
public int stringMaxElems=10;

// Current element position. 
private int curElemPos=0;

// Out file name.
private String outFname;

// Out file.
private RandomAccessFile file;  

private boolean opened=false;

// Double precision.
public static double dPrec=100.0;

public boolean isReady()
{
 return opened;
}

private  String[] getStrings(double values[])
{
 String[] ret =new String[values.length];
 for (int i=0;i<ret.length;i++)
  ret[i]= getStr(values[i])+" ";
 return ret;
}

private  String[] getCoordStrings(double d[])
{
 String[] ret =new String[d.length];
 // Scales by dPrec/1000, then divides by dPrec: with dPrec 100, 1234.567 gives (int)123.4567 =
 // 123, then 1.23, so coordinates are divided by 1000 as well as truncated.
 double scale=dPrec/1000;
 for (int i=0;i<ret.length;i++)
  ret[i]=(1.0*(int) (d[i]*scale)/dPrec)+" ";
 return ret;
}

public VrmlStream()
{
}

public VrmlStream(String fname)
{ 
  outFname= fname;
  OpenFile();
}
    
 
public VrmlStream(boolean askName)
{
 if (askName)
 {
  String[] fn={""};
  if (OpenVrmlFileDialog.askName(fn))
  {
    outFname= fn[0];   
    OpenFile();
  }
 }
}
    
public void close()
{
  try
  {
    file.close();
    opened=false;
  }    
  catch(Exception e) {}
}
 
    
private void OpenFile()
{
 try
 { 
  File f=new File(outFname);
  // An existing non-empty file is removed first, because opening in "rw" mode does not truncate
  // and old bytes past the new end would remain.
  if (f.length()!=0)
  {
   f.delete();
  }             
  
  file= new RandomAccessFile(outFname,"rw");
  
  opened=true;
 }
 catch (Exception e) {opened=false;}
}

private void writeStr(String s,boolean pos)
{
  try
  {
   file.writeBytes(s);
   if (!pos)
    return;
   // Check maximum elements.
   curElemPos++;
   // Only writes with pos true count toward the line break.
   if (curElemPos==stringMaxElems)
   {
    file.writeBytes("\n");
    curElemPos=0;
   }
  }
  catch (Exception e){}
 }

private String getStr(double d) 
{
 // Truncates toward zero: with dPrec 100, 2.349 gives 2.34 and -2.349 gives -2.34.
 return String.valueOf(1.0*((int)(dPrec*d))/dPrec);
}


public void writeSF(String str,boolean form,boolean pos)
{ 
  writeStr((form?("\""+str+"\""):str),pos);
}


public void writeMF(String[] s)
{
 writeStr("\n[\n",false);
 for (int i=0;i<s.length;i++)
  writeStr(s[i],true);
 writeStr("\n]\n",false);
}

public void writeMF(int[] data)
{
  String[ ] s =new String[data.length];
  for (int i=0;i<s.length;i++)
   s[i]=String.valueOf(data[i])+" ";
  writeMF(s);  
}


public void writeMF(double d[])
{  
  writeMF(getStrings(d));
}

public void writeCoordsMF(double d[])
{  
 writeMF(getCoordStrings(d));
}

/**
 * Boolean writers count toward the line-break counter, unlike the string and int SF writers.
 */
public void writeSF(boolean b)
{
 writeStr((b?" TRUE ": " FALSE "),true);
}


public void writeSF(boolean b[])
{
 for (int i=0;i<b.length;i++)
  writeStr((b[i]? " TRUE ": " FALSE "),true);
}


public void writeSF(double d)
{
  writeSF(getStr(d));
}

public void writeCoordsSF(double[] d)
{
  writeSF(getCoordStrings(d));
}

public void writeSF(double d[])
{
  writeSF(getStrings(d));
}

public void writeSF(int i)
{
  writeStr(String.valueOf(i),false);
}

public void writeSF(String s)
{
 writeStr(s,false);
}

public void writeSF(String[] s)
{
 for (int i=0;i<s.length;i++)
  writeStr(s[i],false);
}

public void writeSF(String s,boolean form)
{
  writeStr((form?"\""+s+"\"":s),false);
}
}
