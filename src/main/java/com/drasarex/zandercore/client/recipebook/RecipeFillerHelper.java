package com.drasarex.zandercore.client.recipebook;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

public class RecipeFillerHelper {
    
    /**
     * Preenche o grid com ingredientes do recipe
     * @param fillMax Se true, preenche com o máximo de crafts possível. Se false, adiciona mais um craft ao grid.
     */
    public static void fillRecipe(CraftingRecipe recipe, AbstractContainerMenu menu, 
                                   net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode,
                                   boolean fillMax) {
        System.out.println(">>> FILL RECIPE CALLED: " + recipe.m_6423_() + " | fillMax=" + fillMax);
        // Without a game mode, a menu or a player no clicks can be sent, so nothing happens.
        if (gameMode == null || menu == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        
        List<Ingredient> ingredients = recipe.m_7527_();
        
        // primeiro limpar qualquer item que esteja no cursor
        ensureCursorEmpty(menu, gameMode, mc);
        
        if (fillMax) {
            rebalanceGridToMaximum(ingredients, recipe, menu, gameMode, mc);
        } else {
            incrementGridByOneCraft(ingredients, recipe, menu, gameMode, mc);
        }
    }
    
    /**
     * Preenche o grid com uma quantidade específica de crafts
     */
    public static void fillRecipeWithAmount(CraftingRecipe recipe, AbstractContainerMenu menu, 
                                            net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode,
                                            int amount) {
        // Unlike the rebalance, an amount of 0 or less returns here without touching the grid.
        if (gameMode == null || menu == null || amount <= 0) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        
        List<Ingredient> ingredients = recipe.m_7527_();
        
        // limpar cursor primeiro
        ensureCursorEmpty(menu, gameMode, mc);
        
        rebalanceGridToExactly(ingredients, recipe, menu, gameMode, mc, amount);
    }

    public static void fillGhostRecipe(CraftingRecipe recipe, AbstractContainerMenu menu) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91072_ == null) return;
        ensureCursorEmpty(menu, mc.f_91072_, mc);
        clearGrid(menu, mc.f_91072_, mc);
    }

    /**
     * Máximo de crafts possíveis apenas com o inventário
     */
    public static int calculateMaxCraftsPublic(List<Ingredient> ingredients, Inventory inv) {
        return calculateMaxCrafts(ingredients, inv);
    }

    /**
     * Máximo de crafts possíveis contando inventário e itens já no grid
     */
    public static int calculateMaxCraftsIncludingGridPublic(List<Ingredient> ingredients, CraftingRecipe recipe,
                                                            Inventory inv, AbstractContainerMenu menu) {
        return calculateMaxCraftsIncludingGrid(ingredients, recipe, inv, menu);
    }
    
    /**
     * Incrementa o grid em uma unidade de craft (quantidade alvo = crafts já no grid + 1)
     */
    private static void incrementGridByOneCraft(List<Ingredient> ingredients, CraftingRecipe recipe,
                                                AbstractContainerMenu menu,
                                                net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode,
                                                Minecraft mc) {
        Inventory inv = mc.f_91074_.m_150109_();
        
        int currentCrafts = estimateCraftsAlreadyInGrid(ingredients, recipe, menu);
        int maxPossible = calculateMaxCraftsIncludingGrid(ingredients, recipe, inv, menu);
        // The target is one more craft than the grid already holds, limited by the materials
        // counted in both grid and inventory, then capped at 64. With 3 crafts in the grid and a
        // max of 10 the target is 4. With a max of 3 it stays 3, so nothing changes. With a max of
        // 0 the grid is cleared.
        int targetCrafts = currentCrafts + 1;
        
        // limitar ao mínimo entre target e max possível (sem criação mágica)
        targetCrafts = Math.min(targetCrafts, maxPossible);
        targetCrafts = Math.min(targetCrafts, 64);

        System.out.println("[INCREMENT] Current crafts in grid: " + currentCrafts);
        System.out.println("[INCREMENT] Max possible with materials: " + maxPossible);
        System.out.println("[INCREMENT] Target crafts: " + targetCrafts);
        
        if (targetCrafts > 0) {
            rebalanceGridToExactly(ingredients, recipe, menu, gameMode, mc, targetCrafts);
        } else {
            // não há materiais suficientes
            System.out.println("[INCREMENT] No materials available, clearing grid");
            clearGrid(menu, gameMode, mc);
        }
    }
    
    /**
     * Preenche o grid uma vez com 1 craft
     */
    private static void fillGridOnce(List<Ingredient> ingredients, CraftingRecipe recipe,
                                     AbstractContainerMenu menu,
                                     net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode,
                                     Minecraft mc) {
        int width = getRecipeWidth(recipe);
        int height = getRecipeHeight(recipe);
        
        // Precisa centralizar a receita no grid 3x3
        int offsetX = (3 - width) / 2;
        int offsetY = (3 - height) / 2;
        
        System.out.println("=== FILLGRIDONCE DEBUG ===");
        System.out.println("Recipe: " + recipe.m_6423_());
        System.out.println("Width: " + width);
        System.out.println("Height: " + height);
        System.out.println("OffsetX: " + offsetX + ", OffsetY: " + offsetY);
        System.out.println("Ingredients size: " + ingredients.size());
        for (int i = 0; i < ingredients.size(); i++) {
            System.out.println("  Ingredient[" + i + "]: " + (ingredients.get(i).m_43947_() ? "EMPTY" : "NOT EMPTY"));
        }
        System.out.println("========================");
        
        // Iteration is limited to the pattern area. A list longer than width * height is not read
        // past it.
        for (int i = 0; i < Math.min(ingredients.size(), width * height); i++) {
            Ingredient ingredient = ingredients.get(i);
            if (ingredient.m_43947_()) continue; // pula vazios
            
            int patternX = i % width;
            int patternY = i / width;
            
            // Mapeia para a posição centralizada no grid 3x3
            int gridX = offsetX + patternX;
            int gridY = offsetY + patternY;
            // Grid slots run 1 to 9 in row-major order, skipping menu slot 0. Column 1, row 2 maps
            // to 1 + 2 * 3 + 1 = 8.
            int gridSlot = 1 + gridY * 3 + gridX; // slots 1 a 9
            
            System.out.println("  -> Ingredient " + i + ": patternX=" + patternX + ", patternY=" + patternY + 
                             ", gridX=" + gridX + ", gridY=" + gridY + ", gridSlot=" + gridSlot);
            
            // encontra ingrediente no inventário
            ItemStack found = findIngredientInInventory(ingredient, mc.f_91074_.m_150109_());
            if (!found.m_41619_()) {
                int invSlot = findItemSlotInMenu(found, menu);
                if (invSlot != -1) {
                    // pega o stack do inventário
                    gameMode.m_171799_(menu.f_38840_, invSlot, 0, ClickType.PICKUP, mc.f_91074_);
                    
                    // coloca 1 no slot do grid
                    gameMode.m_171799_(menu.f_38840_, gridSlot, 1, ClickType.PICKUP, mc.f_91074_);
                    
                    // devolve resto ao inventário
                    gameMode.m_171799_(menu.f_38840_, invSlot, 0, ClickType.PICKUP, mc.f_91074_);
                }
            }
        }
    }
    
    /**
     * Obtém a largura REAL da receita (não do grid 3x3!)
     */
    private static int getRecipeWidth(CraftingRecipe recipe) {
        List<Ingredient> ingredients = recipe.m_7527_();
        int size = ingredients.size();
        System.out.println("[WIDTH] Recipe: " + recipe.m_6423_() + ", class=" + recipe.getClass().getName() + ", ingredients=" + size);
        // Receitas sem forma (shapeless) de 2 ingredientes: 1x2, a largura é 1
        if (size == 2 && !(recipe instanceof ShapedRecipe)) {
            System.out.println("[WIDTH] Size=2, forcing width=1 (1x2 vertical)");
            return 1; // 1x2 (vertical)
        }
        // Any other shape comes from the ShapedRecipe when available. Non-shaped recipes, and any
        // exception while reading the width, fall back to 3.
        if (recipe instanceof ShapedRecipe) {
            try {
                int w = ((ShapedRecipe) recipe).m_44220_();
                System.out.println("[WIDTH] ShapedRecipe width=" + w);
                return w;
            } catch (Exception e) {
                System.out.println("[WIDTH] Exception getting shaped width, defaulting 3: " + e);
                return 3;
            }
        }
        System.out.println("[WIDTH] Not ShapedRecipe and not size=2, defaulting width=3");
        return 3;
    }
    
    /**
     * Obtém a altura REAL da receita (não do grid 3x3!)
     */
    private static int getRecipeHeight(CraftingRecipe recipe) {
        List<Ingredient> ingredients = recipe.m_7527_();
        int size = ingredients.size();
        System.out.println("[HEIGHT] Recipe: " + recipe.m_6423_() + ", class=" + recipe.getClass().getName() + ", ingredients=" + size);
        // Receitas sem forma (shapeless) de 2 ingredientes: 1x2, a altura é 2
        if (size == 2 && !(recipe instanceof ShapedRecipe)) {
            System.out.println("[HEIGHT] Size=2, forcing height=2 (1x2 vertical)");
            return 2; // 1x2 (vertical)
        }
        if (recipe instanceof ShapedRecipe) {
            try {
                int h = ((ShapedRecipe) recipe).m_44221_();
                System.out.println("[HEIGHT] ShapedRecipe height=" + h);
                return h;
            } catch (Exception e) {
                System.out.println("[HEIGHT] Exception getting shaped height, defaulting 3: " + e);
                return 3;
            }
        }
        System.out.println("[HEIGHT] Not ShapedRecipe and not size=2, defaulting height=3");
        return 3;
    }
    
    /**
     * Reequilibra o grid para a quantidade MÁXIMA possível de crafts.
     */
    private static void rebalanceGridToMaximum(List<Ingredient> ingredients, CraftingRecipe recipe,
                                              AbstractContainerMenu menu,
                                              net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode,
                                              Minecraft mc) {
        Inventory inv = mc.f_91074_.m_150109_();
        
        int maxPossibleTotal = calculateMaxCraftsIncludingGrid(ingredients, recipe, inv, menu);
        System.out.println("[REBALANCE MAX] Max possible crafts: " + maxPossibleTotal);
        rebalanceGridToExactly(ingredients, recipe, menu, gameMode, mc, maxPossibleTotal);
    }

    /**
     * Reequilibra o grid para EXATAMENTE targetPerSlot itens em cada slot (com offset).
     */
    private static void rebalanceGridToExactly(List<Ingredient> ingredients, CraftingRecipe recipe,
                                               AbstractContainerMenu menu,
                                               net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode,
                                               Minecraft mc,
                                               int targetPerSlot) {
        // Grid slots hold one item per craft, so targetPerSlot is both the stack size in each
        // recipe slot and the number of crafts. A target of 0 or less clears the whole grid
        // instead of adjusting it.
        if (targetPerSlot <= 0) {
            clearGrid(menu, gameMode, mc);
            return;
        }

        Inventory inv = mc.f_91074_.m_150109_();
        
        int width = getRecipeWidth(recipe);
        int height = getRecipeHeight(recipe);
        int offsetX = (3 - width) / 2;
        int offsetY = (3 - height) / 2;
        
        System.out.println("=== REBALANCE EXACT DEBUG ===");
        System.out.println("Recipe: " + recipe.m_6423_());
        System.out.println("Target per slot: " + targetPerSlot);
        System.out.println("Width: " + width + ", Height: " + height);
        System.out.println("OffsetX: " + offsetX + ", OffsetY: " + offsetY);
        System.out.println("Ingredients size: " + ingredients.size());
        System.out.println("==============================");
        
        // limpa todos os slots que não fazem parte da receita e ajusta os que fazem
        for (int gridY = 0; gridY < 3; gridY++) {
            for (int gridX = 0; gridX < 3; gridX++) {
                int gridSlot = 1 + gridY * 3 + gridX;
                
                // verifica se é parte da receita
                boolean isPartOfRecipe = false;
                int patternX = -1, patternY = -1;
                if (gridX >= offsetX && gridX < offsetX + width &&
                    gridY >= offsetY && gridY < offsetY + height) {
                    isPartOfRecipe = true;
                    patternX = gridX - offsetX;
                    patternY = gridY - offsetY;
                }
                
                if (!isPartOfRecipe) {
                    // slot não faz parte da receita, limpar tudo
                    removeAllFromGridSlot(menu, gameMode, mc, gridSlot);
                    continue;
                }
                
                // obtem índice do ingrediente
                int index = patternY * width + patternX;
                // Pattern positions beyond the ingredient list are treated as empty and cleared.
                if (index >= ingredients.size()) {
                    // fora do tamanho, limpar
                    removeAllFromGridSlot(menu, gameMode, mc, gridSlot);
                    continue;
                }
                
                Ingredient ing = ingredients.get(index);
                if (ing.m_43947_()) {
                    // slot vazio, limpar
                    removeAllFromGridSlot(menu, gameMode, mc, gridSlot);
                    continue;
                }
                
                // slot com ingrediente, verificar se slot contém OUTRO que não seria válido
                Slot s = menu.m_38853_(gridSlot);
                // A matching stack is kept here and only its count is adjusted in the second pass.
                // A non-matching one is removed.
                if (s.m_6657_() && !ing.test(s.m_7993_())) {
                    // contém algo incorreto -> remove
                    removeAllFromGridSlot(menu, gameMode, mc, gridSlot);
                }
            }
        }

        // agora ajustar quantidades necessárias para cada ingrediente
        for (int i = 0; i < Math.min(ingredients.size(), width * height); i++) {
            Ingredient ing = ingredients.get(i);
            if (ing.m_43947_()) continue;
            
            int patternX = i % width;
            int patternY = i / width;
            int gridX = offsetX + patternX;
            int gridY = offsetY + patternY;
            int gridSlot = 1 + gridY * 3 + gridX;
            
            System.out.println("  [REBALANCE] Ingredient " + i + ": patternX=" + patternX + ", patternY=" + patternY + 
                             ", gridX=" + gridX + ", gridY=" + gridY + ", gridSlot=" + gridSlot);

            // A stack that does not pass the ingredient test counts as 0, so the full target is
            // added.
            int current = countInGridSlotIfMatches(menu, gridSlot, ing);
            System.out.println("  [REBALANCE] Current in slot: " + current + ", target: " + targetPerSlot);
            
            if (current > targetPerSlot) {
                int excess = current - targetPerSlot;
                System.out.println("  [REBALANCE] Removing excess: " + excess);
                takeFromGrid(menu, gameMode, mc, gridSlot, excess);
            } else if (current < targetPerSlot) {
                int missing = targetPerSlot - current;
                System.out.println("  [REBALANCE] Adding missing: " + missing);
                addToGrid(menu, gameMode, mc, inv, gridSlot, ing, missing);
            }
        }

        // garantir que nada sobrou no cursor
        ensureCursorEmpty(menu, gameMode, mc);
    }
    
    /**
     * Remove amount itens do slot do grid e retorna-os ao inventário
     */
    private static void takeFromGrid(AbstractContainerMenu menu,
                                     net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode,
                                     Minecraft mc, int gridSlot, int amount) {
        if (amount <= 0) return;
        Slot s = menu.m_38853_(gridSlot);
        if (!s.m_6657_()) return;
        
        // pegar tudo do slot
        gameMode.m_171799_(menu.f_38840_, gridSlot, 0, ClickType.PICKUP, mc.f_91074_);
        // agora cursor tem o stack do grid
        ItemStack carried = mc.f_91074_.f_36096_.m_142621_();
        // An empty cursor after the pickup means there is nothing to split, so the method returns.
        if (carried.m_41619_()) return;
        
        // quantidade a devolver ao grid = carried.count - amount
        int toLeaveInGrid = Math.max(0, carried.m_41613_() - amount);
        
        // colocar toLeaveInGrid no slot (right click)
        for (int i = 0; i < toLeaveInGrid; i++) {
            gameMode.m_171799_(menu.f_38840_, gridSlot, 1, ClickType.PICKUP, mc.f_91074_);
        }
        
        // enviar o resto para o inventário (com proteção)
        forceMoveCursorToInventory(menu, gameMode, mc);
        
        // garantir cursor vazio
        ensureCursorEmpty(menu, gameMode, mc);
    }
    
    /**
     * Adiciona amount itens de um ingrediente ao slot do grid, consumindo do inventário
     */
    private static void addToGrid(AbstractContainerMenu menu,
                                  net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode,
                                  Minecraft mc, Inventory inv, int gridSlot, Ingredient ing, int amount) {
        int remaining = amount;
        // Each pass takes one inventory stack onto the cursor and places items until either
        // remaining reaches 0 or the cursor runs out. The leftover goes back before the next
        // search, so the next pass sees current inventory contents.
        while (remaining > 0) {
            ItemStack found = findIngredientInInventory(ing, inv);
            // Stops early when no matching stack or no menu slot is found, so fewer than amount
            // items may be placed.
            if (found.m_41619_()) break;
            int invSlot = findItemSlotInMenu(found, menu);
            if (invSlot == -1) break;
            
            // pega o stack do inventário
            gameMode.m_171799_(menu.f_38840_, invSlot, 0, ClickType.PICKUP, mc.f_91074_);
            
            // coloca 1 por vez no slot do grid até esgotar remaining ou cursor
            while (remaining > 0 && !mc.f_91074_.f_36096_.m_142621_().m_41619_()) {
                gameMode.m_171799_(menu.f_38840_, gridSlot, 1, ClickType.PICKUP, mc.f_91074_);
                remaining--;
            }
            
            // devolve resto para o inventário
            forceMoveCursorToInventory(menu, gameMode, mc);
        }
        
        // garantir que o cursor não mantenha nada
        ensureCursorEmpty(menu, gameMode, mc);
    }
    
    /**
     * Remove todos os itens de um slot do grid de forma segura
     */
    private static void removeAllFromGridSlot(AbstractContainerMenu menu,
                                             net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode,
                                             Minecraft mc, int gridSlot) {
        Slot s = menu.m_38853_(gridSlot);
        // An empty slot needs no click and leaves the cursor untouched.
        if (!s.m_6657_()) return;
        gameMode.m_171799_(menu.f_38840_, gridSlot, 0, ClickType.PICKUP, mc.f_91074_);
        forceMoveCursorToInventory(menu, gameMode, mc);
        ensureCursorEmpty(menu, gameMode, mc);
    }
    
    /**
     * Verifica quantos itens do ingrediente existem no slot do grid
     */
    private static int countInGridSlotIfMatches(AbstractContainerMenu menu, int gridSlot, Ingredient ing) {
        Slot s = menu.m_38853_(gridSlot);
        if (!s.m_6657_()) return 0;
        ItemStack st = s.m_7993_();
        if (!ing.test(st)) return 0;
        return st.m_41613_();
    }
    
    /**
     * Estima quantos crafts completos já existem no grid para esta receita
     */
    private static int estimateCraftsAlreadyInGrid(List<Ingredient> ingredients, CraftingRecipe recipe,
                                                   AbstractContainerMenu menu) {
        // Keys group equal ingredients, so an ingredient used in three pattern positions needs 3
        // items per set. With 7 such items in the grid that is 7 / 3 = 2 complete sets.
        Map<IngredientKey, Integer> perIngCounts = new HashMap<>();
        Map<IngredientKey, Integer> perIngSlots = new HashMap<>();
        
        // quantos slots de cada ingrediente são necessários
        for (Ingredient ing : ingredients) {
            if (ing.m_43947_()) continue;
            IngredientKey key = new IngredientKey(ing);
            perIngSlots.put(key, perIngSlots.getOrDefault(key, 0) + 1);
        }
        
        int width = getRecipeWidth(recipe);
        int height = getRecipeHeight(recipe);
        int offsetX = (3 - width) / 2;
        int offsetY = (3 - height) / 2;
        
        // contar quanto temos de cada ingrediente no grid
        for (int gridY = 0; gridY < 3; gridY++) {
            for (int gridX = 0; gridX < 3; gridX++) {
                int gridSlot = 1 + gridY * 3 + gridX;
                
                if (gridX >= offsetX && gridX < offsetX + width &&
                    gridY >= offsetY && gridY < offsetY + height) {
                    int patternX = gridX - offsetX;
                    int patternY = gridY - offsetY;
                    int index = patternY * width + patternX;
                    
                    if (index >= 0 && index < ingredients.size()) {
                        Ingredient ing = ingredients.get(index);
                        if (!ing.m_43947_()) {
                            Slot s = menu.m_38853_(gridSlot);
                            if (s.m_6657_() && ing.test(s.m_7993_())) {
                                IngredientKey key = new IngredientKey(ing);
                                perIngCounts.put(key, perIngCounts.getOrDefault(key, 0) + s.m_7993_().m_41613_());
                            }
                        }
                    }
                }
            }
        }
        
        // quantos sets completos temos (limitado pelo ingrediente mais escasso)
        int minSets = Integer.MAX_VALUE;
        for (var e : perIngSlots.entrySet()) {
            int slotsForIng = e.getValue();
            int haveForIng = perIngCounts.getOrDefault(e.getKey(), 0);
            int sets = haveForIng / slotsForIng; // quantas vezes este ingrediente permite formar uma estrutura
            minSets = Math.min(minSets, sets);
        }
        
        // MAX_VALUE survives only when no ingredient was counted, which is reported as 0 sets.
        return minSets == Integer.MAX_VALUE ? 0 : minSets;
    }

    /**
     * Counts matching items in the inventory plus the recipe slots of the grid, so a rebalance can
     * reuse what is already placed. Needing 2 per craft, with 5 in the inventory and 3 in the
     * grid, gives 8 / 2 = 4 crafts. The scarcest ingredient sets the result. A recipe whose
     * ingredients all satisfy m_43947_ gives 0.
     */
    private static int calculateMaxCraftsIncludingGrid(List<Ingredient> ingredients,
                                                       CraftingRecipe recipe,
                                                       Inventory inv,
                                                       AbstractContainerMenu menu) {
        // Mapa de requerimento por ingrediente (slots necessários por ingrediente)
        Map<IngredientKey, Integer> requiredCounts = new HashMap<>();
        
        for (Ingredient ing : ingredients) {
            if (ing.m_43947_()) continue;
            IngredientKey key = new IngredientKey(ing);
            requiredCounts.put(key, requiredCounts.getOrDefault(key, 0) + 1);
        }
        
        if (requiredCounts.isEmpty()) {
            return 0;
        }

        // quantidade disponivel do ingrediente (inventário + grid)
        Map<IngredientKey, Integer> have = new HashMap<>();
        
        // inicia com quantidades do ingrediente no inventario
        for (var e : requiredCounts.entrySet()) {
            Ingredient ing = e.getKey().ingredient;
            int total = 0;
            for (ItemStack st : inv.f_35974_) {
                if (ing.test(st)) total += st.m_41613_();
            }
            have.put(e.getKey(), total);
        }
        
        int width = getRecipeWidth(recipe);
        int height = getRecipeHeight(recipe);
        int offsetX = (3 - width) / 2;
        int offsetY = (3 - height) / 2;
        
        // adiciona itens já presentes no grid
        for (int gridY = 0; gridY < 3; gridY++) {
            for (int gridX = 0; gridX < 3; gridX++) {
                int gridSlot = 1 + gridY * 3 + gridX;
                
                if (gridX >= offsetX && gridX < offsetX + width &&
                    gridY >= offsetY && gridY < offsetY + height) {
                    int patternX = gridX - offsetX;
                    int patternY = gridY - offsetY;
                    int index = patternY * width + patternX;
                    
                    if (index >= 0 && index < ingredients.size()) {
                        Ingredient ing = ingredients.get(index);
                        if (!ing.m_43947_()) {
                            Slot s = menu.m_38853_(gridSlot);
                            if (s.m_6657_() && ing.test(s.m_7993_())) {
                                IngredientKey key = new IngredientKey(ing);
                                have.put(key, have.getOrDefault(key, 0) + s.m_7993_().m_41613_());
                            }
                        }
                    }
                }
            }
        }
        
        int minCrafts = Integer.MAX_VALUE;
        for (var e : requiredCounts.entrySet()) {
            int neededPerCraft = e.getValue();
            int totalAvailable = have.getOrDefault(e.getKey(), 0);
            int possible = totalAvailable / neededPerCraft;
            System.out.println("[MAX CRAFTS] Ingredient: " + e.getKey().ingredient + 
                             ", needed per craft: " + neededPerCraft +
                             ", available: " + totalAvailable +
                             ", possible crafts: " + possible);
            minCrafts = Math.min(minCrafts, possible);
        }

        System.out.println("[MAX CRAFTS] Final min crafts: " + minCrafts);
        return minCrafts == Integer.MAX_VALUE ? 0 : minCrafts;
    }
    
    /**
     * Limpa o grid e retorna items ao inventário
     */
    private static void clearGrid(AbstractContainerMenu menu,
                                  net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode,
                                  Minecraft mc) {
        // antes de tudo garantir que não há nada no cursor
        ensureCursorEmpty(menu, gameMode, mc);
        
        // remove items dos slots de craft (slots 1-9)
        for (int i = 1; i <= 9; i++) {
            Slot slot = menu.m_38853_(i);
            if (slot.m_6657_()) {
                // QUICK_MOVE is tried first. Only if the slot is still occupied afterwards is the
                // stack picked up and pushed into the inventory slot by slot.
                gameMode.m_171799_(menu.f_38840_, i, 0, ClickType.QUICK_MOVE, mc.f_91074_);
                // se ainda houver no slot, force PICKUP e mova cursor para inventário com proteção
                if (slot.m_6657_()) {
                    gameMode.m_171799_(menu.f_38840_, i, 0, ClickType.PICKUP, mc.f_91074_);
                    forceMoveCursorToInventory(menu, gameMode, mc);
                }
            }
        }
        
        // ao final garantir que o cursor esteja vazio
        ensureCursorEmpty(menu, gameMode, mc);
    }
    
    private static void ensureCursorEmpty(AbstractContainerMenu menu, net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode, Minecraft mc) {
        if (mc.f_91074_ == null) return;
        ItemStack carried = mc.f_91074_.f_36096_.m_142621_();
        if (carried == null || carried.m_41619_()) return;
        
        // tentar mover para inventário (com proteção anti-loop)
        if (!forceMoveCursorToInventory(menu, gameMode, mc)) {
            // se falhou, clica em cada slot vazio do inventário do player até o cursor esvaziar
            for (int idx = 10; idx < 46; idx++) {
                if (mc.f_91074_.f_36096_.m_142621_().m_41619_()) break;
                if (menu.m_38853_(idx).m_6657_()) continue;
                gameMode.m_171799_(menu.f_38840_, idx, 0, ClickType.PICKUP, mc.f_91074_);
            }
        }
    }
    
    private static boolean forceMoveCursorToInventory(AbstractContainerMenu menu, net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode, Minecraft mc) {
        if (mc.f_91074_ == null) return false;
        if (mc.f_91074_.f_36096_.m_142621_().m_41619_()) return true;
        
        // primeiro tenta fazer merge com slots que já tenham o mesmo item
        for (int idx = 10; idx < 46; idx++) {
            if (mc.f_91074_.f_36096_.m_142621_().m_41619_()) break;
            Slot s = menu.m_38853_(idx);
            if (!s.m_6657_()) continue;
            if (ItemStack.m_150942_(s.m_7993_(), mc.f_91074_.f_36096_.m_142621_())) {
                gameMode.m_171799_(menu.f_38840_, idx, 0, ClickType.PICKUP, mc.f_91074_);
            }
        }
        
        // depois coloca em slots vazios
        for (int idx = 10; idx < 46; idx++) {
            if (mc.f_91074_.f_36096_.m_142621_().m_41619_()) break;
            Slot s = menu.m_38853_(idx);
            if (!s.m_6657_()) {
                gameMode.m_171799_(menu.f_38840_, idx, 0, ClickType.PICKUP, mc.f_91074_);
            }
        }
        
        // Returns true only when the cursor ended up empty. Callers use false to trigger a wider
        // fallback.
        return mc.f_91074_.f_36096_.m_142621_().m_41619_();
    }
    
    /**
     * Returns the first non-empty inventory stack that passes the ingredient test, or the empty
     * stack when none does.
     */
    private static ItemStack findIngredientInInventory(Ingredient ingredient, Inventory inv) {
        for (ItemStack stack : inv.f_35974_) {
            if (!stack.m_41619_() && ingredient.test(stack)) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }
    
    private static int findItemSlotInMenu(ItemStack target, AbstractContainerMenu menu) {
        // inventário principal começa em 10 para o crafting menu (1-9 = grid, 10-36 = main, 37-45 = hotbar)
        for (int i = 10; i < 46; i++) {
            Slot slot = menu.m_38853_(i);
            if (!slot.m_7993_().m_41619_() && ItemStack.m_41656_(slot.m_7993_(), target)) {
                return i;
            }
        }
        return -1;
    }
    
    private static int calculateMaxCrafts(List<Ingredient> ingredients, Inventory inv) {
        // mapeia cada ingrediente único para contagem necessária por craft
        Map<IngredientKey, Integer> requiredCounts = new HashMap<>();
        
        for (Ingredient ingredient : ingredients) {
            if (ingredient.m_43947_()) continue;
            
            IngredientKey key = new IngredientKey(ingredient);
            requiredCounts.put(key, requiredCounts.getOrDefault(key, 0) + 1);
        }
        
        // A recipe whose ingredients all satisfy m_43947_ allows 0 crafts.
        if (requiredCounts.isEmpty()) {
            return 0;
        }
        
        // calcula máximo crafts baseado no ingrediente mais escasso
        int minCrafts = Integer.MAX_VALUE;
        
        for (var entry : requiredCounts.entrySet()) {
            Ingredient ingredient = entry.getKey().ingredient;
            int neededPerCraft = entry.getValue();
            
            int totalAvailable = 0;
            for (ItemStack stack : inv.f_35974_) {
                if (ingredient.test(stack)) {
                    totalAvailable += stack.m_41613_();
                }
            }
            
            // Any required ingredient with nothing available ends the count at 0 at once, without
            // checking the rest.
            if (totalAvailable == 0) {
                return 0; // falta completa
            }
            
            int possibleCrafts = totalAvailable / neededPerCraft;
            minCrafts = Math.min(minCrafts, possibleCrafts);
        }
        
        return minCrafts == Integer.MAX_VALUE ? 0 : minCrafts;
    }
    
    // helper para chave de ingrediente único
    public static class IngredientKey {
        public final Ingredient ingredient;
        private final int hashCode;
        
        public IngredientKey(Ingredient ingredient) {
            this.ingredient = ingredient;
            // calcula hashCode baseado nos items obtidos de ingredient.m_43908_()
            ItemStack[] items = ingredient.m_43908_();
            int hash = 0;
            for (ItemStack stack : items) {
                hash = 31 * hash + stack.m_41720_().hashCode();
            }
            this.hashCode = hash;
        }
        
        @Override
        public int hashCode() {
            return hashCode;
        }
        
        @Override
        public boolean equals(Object obj) {
            // Keys are equal when both item arrays have the same length and every item of this key
            // has a match in the other. Two keys with no items are equal.
            if (!(obj instanceof IngredientKey other)) return false;
            if (this == obj) return true;
            // compara items em vez de usar .equals()
            ItemStack[] itemsA = this.ingredient.m_43908_();
            ItemStack[] itemsB = other.ingredient.m_43908_();
            
            if (itemsA.length != itemsB.length) return false;
            if (itemsA.length == 0) return true;
            
            // verifica se todos os items de A estão em B
            for (ItemStack stackA : itemsA) {
                boolean foundMatch = false;
                for (ItemStack stackB : itemsB) {
                    if (ItemStack.m_41656_(stackA, stackB)) {
                        foundMatch = true;
                        break;
                    }
                }
                if (!foundMatch) return false;
            }
            return true;
        }
    }
}
