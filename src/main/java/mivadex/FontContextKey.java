package mivadex;

class FontContextKey extends NameHolder
{
  protected TextMetrics context;

  public TextMetrics getContext()
  {
    return context;
  }

  public FontContextKey(TextMetrics context)
  {
    // Contexts with the same serialized form produce equal names.
    super("FO#" + context.serialize());
    this.context = context;
  }
}
