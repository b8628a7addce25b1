package mivadex;

class FontContextKey extends NameHolder
{
  protected DefaultColors context;

  public DefaultColors getContext()
  {
    return context;
  }

  public FontContextKey(DefaultColors context)
  {
    // Contexts with the same id produce equal names.
    super("FO#" + context.getId());
    this.context = context;
  }
}
