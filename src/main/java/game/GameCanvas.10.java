package game;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameWorld;

/**
 * Full-screen canvas for the promotion pages, the download page and the score and upload screens.
 * Each public draw method clears the screen and then paints through the shared graphics field.
 * Anchors follow the Graphics constants: 17 = TOP|HCENTER, 20 = TOP|LEFT, 33 = BOTTOM|HCENTER, 36
 * = BOTTOM|LEFT (left soft-key label), 40 = BOTTOM|RIGHT (right soft-key label).
 */
public final class GameCanvas extends FullCanvas  implements Runnable {

    private GameMIDlet midlet;
    private GameWorld gameState;
    private int[] frameIndices = {0, 1, 2, 3, 4, 5, 6, 7};
    
    public int screenWidth;
    private int canvasHeight;
    public int centerX;

    private int textY;


    private Graphics graphics;
    private int[] counters;
    private byte[][] byteBuffers;
    private Image[] buttonImages;
    private Image[] coinImages;
    private Image[] backImages;
    private boolean exitRequested;
    private int pageIndex;
    private String[][] pageTexts;
    
    private void drawPanel(String text, int x, int y, boolean withArrows) {
        drawRegion(15, 27, x - 36, y + 1, 40, this.frameIndices[2]);
        drawRegion(15, 30, x - 24, y, 40, this.frameIndices[0]);
        drawRegion(15, 30, x - 12, y, 40, this.frameIndices[0]);
        drawRegion(15, 30, x, y, 40, this.frameIndices[0]);
        drawRegion(15, 30, x, y, 36, this.frameIndices[0]);
        drawRegion(15, 30, x + 12, y, 36, this.frameIndices[0]);
        drawRegion(15, 30, x + 24, y, 36, this.frameIndices[0]);
        drawRegion(15, 27, x + 36, y + 1, 36, this.frameIndices[0]);
        graphics.setColor(4674619);
        graphics.drawString(text, this.centerX, y - 4, 33);
        byte i = 0;
        int[] sineTable = {-3, 3};
        // Picks the arrow offset from counters[7]. It is -3 for two ticks and then +3 for two
        // ticks, so the arrows pulse.
        if (this.counters[7] % 4 > 1) {
            i = 1;
        }
        if (withArrows) {
            // With x = 100 the left arrow sits at x 159 and then 165 in turn, mirrored on the
            // right side.
            this.drawRegion(15, 22, x - 62 - sineTable[i], y - 5, 40, this.frameIndices[0]);
            this.drawRegion(15, 22, x + 62 + sineTable[i], y - 5, 36, this.frameIndices[2]);
        }
    }
    
    public final void drawPushPage(int type) {
        this.clearScreen();
        // The back images are dropped and a collection is asked for before the push set loads, so
        // both image sets are not held at once.
        if (this.backImages != null) {
            this.backImages = null;
            this.collectGarbage();
        }
        // Images load only when either array is missing, so they stay cached between frames.
        if (this.buttonImages == null || this.coinImages == null) {
            this.buttonImages = new Image[9];
            this.coinImages = new Image[3];
            try {
                this.buttonImages[0] = Image.createImage("/data/push/loading.png");
                this.buttonImages[1] = Image.createImage("/data/push/11.png");
                this.buttonImages[2] = Image.createImage("/data/push/21.png");
                this.buttonImages[3] = Image.createImage("/data/push/31.png");
                this.buttonImages[4] = Image.createImage("/data/push/12.png");
                this.buttonImages[5] = Image.createImage("/data/push/22.png");
                this.buttonImages[6] = Image.createImage("/data/push/32.png");
                this.buttonImages[7] = Image.createImage("/data/push/left.png");
                this.buttonImages[8] = Image.createImage("/data/push/right.png");
                this.coinImages[0] = Image.createImage("/data/push/game1.png");
                this.coinImages[1] = Image.createImage("/data/push/game2.png");
                this.coinImages[2] = Image.createImage("/data/push/game3.png");
            }
            catch (Exception e) {
                System.out.println("pic is error");
            }
        }
        // The slot matching type shows its second image variant (4, 5 or 6) and the others show
        // the first (1, 2 or 3). Types outside 0..2 draw no button row and no thumbnail.
        switch (type) {
        case 0: {
            this.graphics.drawImage(this.buttonImages[4], this.centerX - 36, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.buttonImages[2], this.centerX, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.buttonImages[3], this.centerX + 36, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.coinImages[0], this.centerX, 25, 17);
            break;
        }
        case 1: {
            this.graphics.drawImage(this.buttonImages[1], this.centerX - 36, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.buttonImages[5], this.centerX, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.buttonImages[3], this.centerX + 36, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.coinImages[1], this.centerX, 25, 17);
            break;
        }
        case 2: {
            this.graphics.drawImage(this.buttonImages[1], this.centerX - 36, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.buttonImages[2], this.centerX, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.buttonImages[6], this.centerX + 36, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.coinImages[2], this.centerX, 25, 17);
            break;
        }
        }
        // The side arrows move 5 px inward and back every 5 ticks of counters[0].
        if (this.counters[0] / 5 % 2 == 0) {
            this.graphics.drawImage(this.buttonImages[7], 5, this.canvasHeight - 50, 36);
            this.graphics.drawImage(this.buttonImages[8], this.screenWidth - 5, this.canvasHeight - 50, 40);
        } 
        else {
            this.graphics.drawImage(this.buttonImages[7], 10, this.canvasHeight - 50, 36);
            this.graphics.drawImage(this.buttonImages[8], this.screenWidth - 10, this.canvasHeight - 50, 40);
        }
        this.graphics.drawImage(this.buttonImages[0], this.centerX, this.canvasHeight - 30, 33);
        this.graphics.setColor(0xFF, 0, 0);
        // The bar is 2 px per tick, so counters[0] = 30 gives a 60 px bar starting at x 63.
        this.graphics.fillRect(63, this.canvasHeight - 37, this.counters[0] << 1, 6);
        // The header comes from pageTexts[3][0], placed at x = gameState.bgOffset, so pageTexts
        // needs at least four rows.
        this.graphics.drawString(this.pageTexts[3][0], this.gameState.bgOffset, 4, 20);
        this.graphics.setColor(0xFF, 0xFF, 0xFF);
        for (int ii = 0; ii < this.pageTexts[type].length; ++ii) {
            this.graphics.drawString(this.pageTexts[type][ii], this.centerX, 110 + ii * 19, 17);
        }
        this.graphics.drawString("免费下载", 2, this.canvasHeight - 2, 36);
        this.graphics.drawString("返回", this.screenWidth - 2, this.canvasHeight - 2, 40);
    }

    public final void openGameUrl(int index) {
        try {
            // A bad index throws inside the try and is swallowed like a failed request.
            this.midlet.platformRequest(this.midlet.gameurl[index]);
        }
        catch (Exception ex) {}
         // This is set even when the request or the lookup fails, so opening a game link always
         // asks to exit.
         this.exitRequested = true;
    }


    public final void openQqUrl() {
        try {
            // Unlike openGameUrl, this leaves exitRequested unchanged, and failures are ignored.
            this.midlet.platformRequest(this.midlet.qqurl);
        }
        catch (Exception ex) {}
    }


    public final void openHomepage() {
        try {
            this.midlet.platformRequest("http://publisher.example");
        }
        catch (Exception ex) {}
    }


    public final void drawDownloadPage(int index) {
        this.clearScreen();
        this.releaseImageSet(21);
        // This clears the back images without the collection call used in drawPushPage.
        this.backImages = null;
         this.graphics.setColor(0xFF, 0xFF, 0xFF);
        // Only the thumbnails load here, so index must be 0..2. The same index also selects the
        // pageTexts row.
        if (this.coinImages == null) {
            this.coinImages = new Image[3];
            try {
                this.coinImages[0] = Image.createImage("/data/push/game1.png");
                this.coinImages[1] = Image.createImage("/data/push/game2.png");
                this.coinImages[2] = Image.createImage("/data/push/game3.png");
            }
            catch (Exception ex) {}
        }
        this.graphics.drawImage(this.coinImages[index], this.centerX, 20, 17);
         for (int ii = 0; ii < this.pageTexts[index].length; ++ii) {
            this.graphics.drawString(this.pageTexts[index][ii], this.centerX, 120 + ii * 20, 17);
        }
        this.graphics.drawString("下载", 2, this.canvasHeight - 2, 36);
        this.graphics.drawString("退出", this.screenWidth - 2, this.canvasHeight - 2, 40);
    }


    private void drawUploadInfo() {
        this.drawWrappedText(this.graphics, ("您的最高积分是:" + this.gameState.flagBytes[20] + "分|" + "免费上传(不含通信费)QQ游戏积分,挑战QQ手游PK台，前50名有机会赢取丰厚礼品，更可PK榜主，" + "赢取N73、PSP等大奖！"), 15, 40, this.screenWidth - 30, 16379313);
        this.graphics.setColor(16379313);
        this.graphics.drawString("免费上传", 4, this.canvasHeight - 4, 36);
        this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
    }


    private void drawScoreRules() {
        this.drawWrappedText(this.graphics, "游戏中玩家等级每升10级得10分；玩家第一次通关后得10分", 15, 60, this.screenWidth - 30, 16379313);
        this.graphics.setColor(16379313);
        this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
    }


    private void drawPkPlatformInfo() {
        this.drawWrappedText(this.graphics, "登陆QQ手游PK台|查询QQ游戏积分排行", 25, 60, this.screenWidth - 30, 16379313);
        this.graphics.setColor(16379313);
        this.graphics.drawString("登录", 4, this.canvasHeight - 4, 36);
        this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
    }


    public final void drawScoreMenu() {
        this.clearScreen();
        if (!this.gameState.sending) {
        	this.graphics.setColor(16379313);
            String[] stringArr = {"QQ游戏积分", "积分上传", "QQ手游PK台", "游戏积分规则"};
            // attackPower is the page index, shown as "n/4" starting from 1.
            this.graphics.drawString(((this.gameState.attackPower + 1) + "/" + (stringArr.length)), this.centerX, this.canvasHeight - 4, 33);
            this.drawRegion(15, 32, this.centerX - 12, this.canvasHeight - 6, 40, this.frameIndices[6]);
            this.drawRegion(15, 32, this.centerX + 12, this.canvasHeight - 6, 36, this.frameIndices[5]);
            // Values outside 0..3 leave only the page counter and the arrows on screen.
            if(this.gameState.attackPower == 0) {
            	this.graphics.setColor(16379313);
                this.graphics.drawString(stringArr[0], this.centerX, 6, 17);
                this.graphics.drawString("当前等级：" + this.gameState.stats[0], this.centerX, 80, 33);
                this.graphics.drawString("当前积分" + this.gameState.flagBytes[17] + "分", this.centerX, 100, 33);
                this.graphics.drawString("最高积分" + this.gameState.flagBytes[20] + "分", this.centerX, 120, 33);
                this.graphics.drawString("下一页", 4, this.canvasHeight - 4, 36);
            } else if(this.gameState.attackPower == 1) {
            	this.graphics.drawString(stringArr[1], this.centerX, 6, 17);
            	this.drawUploadInfo();
            } 
            else if(this.gameState.attackPower == 2) {
                this.graphics.drawString(stringArr[2], this.centerX, 6, 17);
                this.drawPkPlatformInfo();
            } 
            else if(this.gameState.attackPower == 3) {
            	this.graphics.drawString(stringArr[3], this.centerX, 6, 17);
            	this.drawScoreRules();
            }
        } 
        else {
        	// While sending, choice picks the status. 1 means in progress and has no soft keys, 2
        	// means failed, 3 means succeeded. Other values show a blank screen.
        	this.graphics.setColor(16379313);
            if(this.gameState.choice == 1) {
                this.graphics.drawString("积分上传中", this.centerX, this.textY, 33);
            } 
            else if(this.gameState.choice == 2) {
                this.graphics.drawString("上传失败", this.centerX, this.textY, 33);
                this.graphics.drawString("继续", 4, this.canvasHeight - 4, 36);
                this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
            } 
            else if(this.gameState.choice == 3) {
                this.graphics.drawString("上传成功", this.centerX, this.textY, 33);
                this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
            }
        }
    }
    
    public final void drawQqNumberInput() {
        this.clearScreen();
        if (!this.gameState.sending) {
           
        	final int x =  40;
        	final int y = 40;
        	String s = "QQ号";
        	
            this.graphics.setColor(0xFF, 0xFF, 0xFF);
            this.graphics.drawString(s, x, y, 20);
            this.graphics.fillRect(x + 40, y, 120, 20);
            // The clip is one pixel larger than the white box so its edge is kept, and long input
            // is cut at the box.
            this.graphics.setClip(x + 40, y, 121, 21);
            this.graphics.setColor(0, 0, 0);
            if (this.gameState.password.length() <= 14) {
            	 this.graphics.drawString(this.gameState.password, x + 40, y + 3, 20);
            }
            else {
                // scroll left so the last 14 characters stay inside the input box
                final int n = this.gameState.password.length() - 14;
                // A 20-character entry gives n = 6, so the text starts 36 px left, at x 44. Its
                // last 14 characters (84 px at 6 px each) then fall in x 80..164, inside the 120
                // px box.
                graphics.drawString(this.gameState.password, x + 40 - n * 6, y + 3, 20);
            }
            // The full-screen clip must be restored before the hint and labels are drawn, or they
            // would be cut to the input box.
            this.graphics.setClip(0, 0, this.screenWidth, this.canvasHeight);
            this.drawWrappedText(this.graphics, "请输入您的QQ号参与QQ游戏积分榜排名|*号为退格键", 15, 70, this.screenWidth - 30, 16379313);
            this.graphics.setColor(16379313);
            this.graphics.drawString("免费上传", 4, this.canvasHeight - 4, 36);
            this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
        }
        else if(this.gameState.choice == 1) {
        	this.graphics.setColor(16379313);
            this.graphics.drawString("积分上传中", this.centerX, this.textY, 33);
        } 
        else if(this.gameState.choice == 2) {
        	this.graphics.setColor(16379313);
            this.graphics.drawString("上传失败", this.centerX, this.textY, 33);
            this.graphics.setColor(16379313);
            this.graphics.drawString("继续", 4, this.canvasHeight - 4, 36);
            this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
        } 
        else if(this.gameState.choice == 3) {
        	this.graphics.setColor(16379313);
            this.graphics.drawString("积分上传成功", this.centerX, this.textY, 33);
            this.graphics.setColor(16379313);
            this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
        }
    }
    
    public final void drawScoreResult() {
        this.clearScreen();
        String[] stringArr = {"游戏得分", "QQ游戏积分榜", "QQ手游PK台", "游戏积分规则"};
        this.graphics.setColor(16379313);
        this.graphics.drawString(((this.gameState.attackPower + 1) + "/" + (stringArr.length)), this.centerX, this.canvasHeight - 4, 33);
        this.drawRegion(15, 32, this.centerX - 12, this.canvasHeight - 5, 40, this.frameIndices[6]);
        this.drawRegion(15, 32, this.centerX + 12, this.canvasHeight - 5, 36, this.frameIndices[5]);
        if (this.gameState.attackPower == 0) {
            this.graphics.drawString(stringArr[0], this.centerX, 6, 17);
            this.graphics.setColor(16379313);
            // This screen always reports 10 points for the run. The current score comes from
            // displayScore, not from flagBytes[17] as in drawScoreMenu.
            this.graphics.drawString("本次得分:10分", this.centerX, 80, 33);
            this.graphics.drawString("累积最高分" + this.gameState.flagBytes[20] + "分", this.centerX, 120, 33);
            this.graphics.drawString("当前积分" + this.gameState.displayScore+"分", this.centerX, 100, 33);
            this.graphics.drawString("下一页", 4, this.canvasHeight - 4, 36);
        } 
        else if(this.gameState.attackPower == 1) {
        	this.graphics.drawString(stringArr[1], this.centerX, 6, 17);
        	this.drawUploadInfo();
        } 
        else if(this.gameState.attackPower == 2) {
        	this.graphics.drawString(stringArr[2], this.centerX, 6, 17);
            this.drawPkPlatformInfo();
        } 
        else if(this.gameState.attackPower == 3) {
        	this.graphics.drawString(stringArr[3], this.centerX, 6, 17);
            this.drawScoreRules();
        }
    }
}
